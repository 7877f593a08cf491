/*
 * Holds one sprite-sheet animation: image size, frame size, fps and a cursor over frames, plus one
 * texture-coordinate buffer and one VBOData per frame. Two constructors cut the sheet into a
 * row-major grid and build those buffers themselves: one takes every cell, the other only listed
 * cells. A third takes ready-made buffers. nextFrame, prevFrame and setCurrentFrame move the
 * cursor, and the getCurrent* methods return the buffer and VBO at that cursor.
 */
package com.obsator.droidengine.utility;

import com.obsator.droidengine.graphics.VBOData;
import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * 
 * Animation.java
 * 
 * Represent an animation made by some frames
 *
 */
public final class Animation {

	/**
	 * Animation name
	 */
	private String name = "";
	/**
	 * Image ID
	 */
	private int image = -1;
	/**
	 * Image total height
	 */
	private int imageHeight = -1;
	/**
	 * Image total width
	 */
	private int imageWidth = -1;
	/**
	 * Single frame height
	 */
	private int frameHeight = -1;
	/**
	 * Single frame width
	 */
	private int frameWidth = -1;
	/**
	 * Frame-per-second of animation
	 */
	private int fps = -1;
	/**
	 * Number of frames
	 */
	private int frameCount = -1;
	/**
	 * Current frame of animation
	 */
	private int currentFrame = -1;
	/**
	 * Buffers (one per frame) containing the texture coordinates
	 */
	private ArrayList<FloatBuffer> texCoords;
	/**
	 * Buffers (one per frame) containing the texture coordinates (VBO's form)
	 */
	private VBOData[] texVBOs;
	
	/**
	 * Leaves every numeric field at -1 and no frames, so the current-frame getters have nothing to
	 * return until the fields are filled.
	 */
	public Animation() {
		texCoords = new ArrayList<FloatBuffer>();
		texVBOs = null;
	}
	
	/**
	 * Animation given via a regular TileSet (all tiles)
	 * @param name
	 * @param image
	 * @param imageWidth
	 * @param imageHeight
 	 * @param frameWidth
	 * @param frameHeight
	 * @param fps
	 */
	public Animation(String name, int image, int imageWidth, int imageHeight, int frameWidth, int frameHeight, int fps) {
		this.name = name;
		this.image = image;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// Integer division drops partial cells. For example, a 250x128 image with 64x64 frames
		// gives 3 columns * 2 rows = 6 frames. A frame size of zero throws ArithmeticException.
		this.frameCount = (this.imageWidth / this.frameWidth) * (this.imageHeight / this.frameHeight);
		this.fps = fps;
		this.currentFrame = 0;
		this.texCoords = new ArrayList<FloatBuffer>();
		this.texVBOs = null;
		
		// The fields above must be set before this call, because generation reads the image and
		// frame sizes.
		this.generateTexCoordsTypeA();
	}
	
	/**
	 * Animation contains only some frames given with a TileSet
	 * @param name
	 * @param image
	 * @param imageWidth
	 * @param imageHeight
	 * @param frameWidth
	 * @param frameHeight
	 * @param frameIndexes
	 * @param fps
	 */
	public Animation(String name, int image, int imageWidth, int imageHeight, int frameWidth, int frameHeight, int[] frameIndexes, int fps) {
		this.name = name;
		this.image = image;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		// Counts every entry of frameIndexes, so a repeated index counts as a separate frame.
		this.frameCount = frameIndexes.length;
		this.fps = fps;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.currentFrame = 0;
		this.texCoords = new ArrayList<FloatBuffer>();
		this.texVBOs = null;
		
		this.generateTexCoordsTypeB(frameIndexes);
	}
	
	/**
	 * Create an animation manually providing also the texture coordinates
	 * @param name
	 * @param image
	 * @param imageWidth
	 * @param imageHeight
	 * @param frameWidth
	 * @param frameHeight
	 * @param frameTexCoords
	 * @param fps
	 */
	public Animation(String name, int image, int imageWidth, int imageHeight, int frameWidth, int frameHeight, ArrayList<FloatBuffer> frameTexCoords, int fps) {
		this.name = name;
		this.image = image;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.frameCount = frameTexCoords.size();
		this.fps = fps;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.currentFrame = 0;
		// The list is stored as given, so later changes by the caller show here. texVBOs stays
		// null until setTexVBOs is called.
		this.texCoords = frameTexCoords;
	}
	
	/**
	 * Generate animation as regular TileSet
	 */
	private final void generateTexCoordsTypeA() {
		// Grid size comes from the same integer division as frameCount, so texCoords gets exactly
		// frameCount buffers in row-major order.
		int rows = this.imageHeight / this.frameHeight;
		int columns = this.imageWidth / this.frameWidth;
		boolean[][] checkTable = new boolean[rows][columns];
		// temp starts at rows*columns, so every cell is marked true and every cell becomes a
		// frame.
		int temp = rows * columns;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				if (temp > 0) {
					checkTable[i][j] = true;
					temp--;
				}
				else
					checkTable[i][j] = false;
			}
		}
		
		float u = 0.0f;
		float v = 0.0f;
	
		// For example, 4 columns and 2 rows give uStep 0.25 and vStep 0.5. Cell (row 1, column 1)
		// then gets u=0.25 and v=0.5.
		float uStep = 1.0f / columns;
		float vStep = 1.0f / rows;
		 
		for (int i = 0; i < rows; i++) {
			u = 0.0f;
			for (int j = 0; j < columns; j++) {
				if (checkTable[i][j]) {
					// Quad corners run (u, v+vStep), (u+uStep, v+vStep), (u+uStep, v), (u, v). For
					// the cell above that is 0.25,1.0 / 0.5,1.0 / 0.5,0.5 / 0.25,0.5.
					float coords[] = {
						u,			v + vStep,
						u + uStep,	v + vStep,
						u + uStep,	v ,
						u,			v
					};
					 
					// A direct buffer in native byte order with 4 bytes per float is the form GL
					// reads from. Rewinding to 0 makes readers start at the first coordinate.
					ByteBuffer byteBuf = ByteBuffer.allocateDirect(coords.length * 4);
					byteBuf.order(ByteOrder.nativeOrder());
					FloatBuffer buffer = byteBuf.asFloatBuffer();
					buffer.put(coords);
					buffer.position(0);
					
					texCoords.add(buffer);
					u += uStep;
				}
			}
			v += vStep;
		}
		
		temp = this.texCoords.size();
		this.texVBOs = new VBOData[temp];
		// supportsVBO is false until DeviceConfiguration.grabGLInfo sets it, so an animation built
		// before that gets only empty VBOData objects.
		boolean hasVBO = DeviceConfiguration.supportsVBO;
		for (int i = 0; i < temp; i++) {
			if (hasVBO) {
				this.texVBOs[i] = VBOManager.createVBO(this.texCoords.get(i));
			}
			else {
				// An empty VBOData keeps the array the same length as texCoords, so
				// getCurrentTexVBO can use the same index.
				this.texVBOs[i] = new VBOData();
			}
		}
	}
	
	/**
	 * Generate frames contained in a TileSet
	 * @param frames
	 */
	private final void generateTexCoordsTypeB(int[] frames) {
		// Marks each grid cell whose row-major index appears in frames. It builds buffers for
		// those cells, then lists them in the order of frames.
		int rows = this.imageHeight / this.frameHeight;
		int columns = this.imageWidth / this.frameWidth;
		boolean[][] checkTable = new boolean[rows][columns];
		int temp = rows * columns;
		int tableIndex = 0;
		for(int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				for (int k = 0; k < frames.length; k++) {
					// tableIndex advances exactly once per cell, either here or at the check
					// below. It therefore equals the cell's row-major index, and a cell is marked
					// when any entry of frames matches it.
					if (tableIndex < temp && tableIndex == frames[k]) {
						checkTable[i][j] = true;
						tableIndex++;
						break;
					}
					checkTable[i][j] = false;
				}
				if (!checkTable[i][j])
					tableIndex++;
			}
		}
		
		float u = 0.0f;
		float v = 0.0f;
	
		float uStep = 1.0f / columns;
		float vStep = 1.0f / rows;
		
		tableIndex = -1;
		// Indexed by row-major cell number. Unmarked cells stay null.
		FloatBuffer[] texCoordTable = new FloatBuffer[temp];
		for (int i = 0; i < rows; i++) {
			u = 0.0f;
			for (int j = 0; j < columns; j++) {
				tableIndex++;
				if (!checkTable[i][j]) {
					u += uStep;
					continue;
				}
				
				float coords[] = {
					u,			v + vStep,
					u + uStep,	v + vStep,
					u + uStep,	v ,
					u,			v
				};
				 
				ByteBuffer byteBuf = ByteBuffer.allocateDirect(coords.length * 4);
				byteBuf.order(ByteOrder.nativeOrder());
				FloatBuffer buffer = byteBuf.asFloatBuffer();
				buffer.put(coords);
				buffer.position(0);
				
				texCoordTable[tableIndex] = buffer;
				u += uStep;
			}
			v += vStep;
		}
		
		// Copies in the caller's order, so frames {5,1,5} on a 4x2 grid yields cell 5, cell 1,
		// then cell 5 again, sharing one buffer. An index outside 0..rows*columns-1 throws
		// ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < frames.length; i++) {
			this.texCoords.add(texCoordTable[frames[i]]);
		}
		
		temp = this.texCoords.size();
		this.texVBOs = new VBOData[temp];
		boolean hasVBO = DeviceConfiguration.supportsVBO;
		for (int i = 0; i < temp; i++) {
			if (hasVBO) {
				this.texVBOs[i] = VBOManager.createVBO(this.texCoords.get(i));
			}
			else {
				this.texVBOs[i] = new VBOData();
			}
		}
	}
	
	/**
	 * Checks if two animations are equals
	 * @param a
	 * @return
	 */
	public final boolean equals(Animation a) {
		// Besides identity, two animations are equal when their image IDs match. Name, frames and
		// fps are not compared.
		if (this == a)
			return true;
		
		if (this.image == a.image)
			return true;
		
		return false;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final int getImage() {
		return this.image;
	}
	
	public final int getImageWidth() {
		return this.imageWidth;
	}
	
	public final int getImageHeight() {
		return this.imageHeight;
	}
	
	public final int getFrameCount() {
		return this.frameCount;
	}
	
	public final int getFps() {
		return this.fps;
	}
	
	public final int getFrameWidth() {
		return this.frameWidth;
	}
	
	public final int getFrameHeight() {
		return this.frameHeight;
	}
	
	public final int getCurrentFrame() {
		return this.currentFrame;
	}
	
	public final FloatBuffer getCurrentTexCoordBuffer() {
		// Throws if currentFrame is outside texCoords, for example at -1 after the no-arg
		// constructor.
		return this.texCoords.get(this.currentFrame);
	}
	
	public final ArrayList<FloatBuffer> getTexCoordBuffers() {
		// Returns the stored list itself, so changes by the caller alter this animation.
		return this.texCoords;
	}
	
	public final VBOData getCurrentTexVBO() {
		return this.texVBOs[this.currentFrame];
	}
	
	public final VBOData[] getTexVBOs() {
		return this.texVBOs;
	}
	
	public final void setName(String n) {
		this.name = n;
	}
	
	public final void setFps(int f) {
		this.fps = f;
	}
	
	public final void setCurrentFrame(int f) {
		// Values outside 0..frameCount-1 are ignored and the current frame is kept.
		if (f >= 0 && f < this.frameCount)
			this.currentFrame = f;
	}
	
	public final boolean nextFrame() {
		// Returns true only when the cursor wraps from the last frame back to 0. For example, with
		// 3 frames, moving from frame 2 returns true and lands on 0.
		this.currentFrame++;
		if (this.currentFrame >= this.frameCount) {
			this.currentFrame = 0;
			return true;
		}
		else
			return false;
	}
	
	public final boolean prevFrame() {
		// Returns true only when the cursor wraps from frame 0 to the last frame, frameCount-1.
		this.currentFrame--;
		if (this.currentFrame <= -1) {
			this.currentFrame = this.frameCount - 1;
			return true;
		}
		else
			return false;
	}
	
	public final void setTexVBOs(VBOData[] texVBOs) {
		this.texVBOs = texVBOs;
	}
	
	public final void setTexVBO(int index, VBOData texVBO) {
		this.texVBOs[index] = texVBO;
	}
	
}
