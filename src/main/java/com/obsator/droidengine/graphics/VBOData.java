package com.obsator.droidengine.graphics;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A Vertex Buffer Object keeps a copy of a buffer in video memory, so the data is not sent to
 * the card again on every draw. VBOData pairs the GL buffer id with the buffer it was made from:
 * a FloatBuffer (vertices, texture coordinates) or a ShortBuffer (indices).
 * An id of -1 means no VBO exists and the client-side buffer is drawn instead.
 * VBOManager makes and deletes the GL buffers.
 */
public final class VBOData{
	
	/**The GL buffer id; -1 when there is no VBO*/
	public int id;
	
	/**The float data of the VBO, or null*/
	public FloatBuffer floatBuffer;
	
	/**The index data of the VBO, or null*/
	public ShortBuffer shortBuffer;
	
	/**
	 * Creates an empty VBOData (no VBO)
	 */
	public VBOData(){
		// Neither a VBO nor client-side data is held.
		id = -1;
		floatBuffer = null;
		shortBuffer = null;
	}
	
	/**
	 * The buffer is stored by reference, not copied, so later writes to it are seen through this
	 * object. id may be -1 to hold data with no VBO.
	 */
	public VBOData(int id, FloatBuffer floatBuffer){
		this.id = id;
		this.floatBuffer = floatBuffer;
		this.shortBuffer = null;
	}
	
	/**
	 * Index data only. floatBuffer stays null, so these constructors never set both buffers.
	 */
	public VBOData(int id, ShortBuffer shortBuffer){
		this.id = id;
		this.floatBuffer = null;
		this.shortBuffer = shortBuffer;
	}
	
	/**
	 * Marks the VBO as gone; the caller deletes the GL buffer with the id it read before.
	 * The buffers are kept, so the data can still be drawn client-side.
	 */
	public final void clearVBO(){
		id = -1;
	}
	
}
