package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import static com.obsator.droidengine.graphics.RSStateController.DITHER_ENABLE;
import static com.obsator.droidengine.graphics.RSStateController.COLOR_ARRAY_ENABLE;
import static com.obsator.droidengine.graphics.RSStateController.CURRENT_COLOR_BUFFER;
import static com.obsator.droidengine.graphics.RSStateController.VBO_VERT_ID;
import static com.obsator.droidengine.graphics.RSStateController.VBO_TEX_ID;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A ColorState that can also give each vertex its own colour (four RGBA floats per vertex, in
 * vertex order), sent as a colour array. The per-vertex colours are either set by the user
 * ({@link #setMultiColor(float[])}) or one of the default paintings shared by all states
 * ({@link #setDefaultPainting(int)}).
 * <br><br>
 * While multi-coloured, each vertex colour is multiplied by the state's single colour, so changing
 * that colour (e.g. fading its alpha) still acts on the whole primitive; with the default white
 * the vertex colours are drawn as they are.
 */
public final class MultiColorState extends ColorState{
	
	/**Default paintings; PAINT_OTHER stands for user-defined vertex colours*/
	public static final int
	PAINT_SEGMENT = 0, //Red to blue over the two vertices of a segment
	PAINT_TRIANGLE = 1, //Red, green and blue corners
	PAINT_QUAD = 2, //Red, green, blue and yellow corners
	PAINT_TILE = 3, //The quad painting on each of the six faces of a Tile3D
	PAINT_OTHER = 4;
	
	/**Shared colour buffers of the default paintings*/
	public static FloatBuffer
	segmentColorBuffer,
	triColorBuffer,
	quadColorBuffer,
	tileColorBuffer;
	
	/**
	 * Set by setDefaultPainting or setMultiColor; nothing in this class sets it back to false.
	 */
	private boolean multiColored;
	
	/**The per-vertex colours: a default buffer or the state's own copy of the user's colours*/
	private FloatBuffer colorBuffer;
	
	/**The colours sent to OpenGL: colorBuffer multiplied by the single colour*/
	private FloatBuffer paintBuffer;
	
	/**
	 * Creates a state of one colour; it becomes multi-coloured once vertex colours are given
	 */
	public MultiColorState( float red, float green, float blue, float alpha ){
		super(red, green, blue, alpha);
		multiColored = false;
		colorBuffer = null;
		paintBuffer = null;
	}
	
	/**
	 * Creates the colour buffers of the default paintings
	 */
	public final static void createDefaultMultiColorBuffers(){
		//Quit function if already initialized
		if( segmentColorBuffer != null && triColorBuffer != null && quadColorBuffer != null && tileColorBuffer != null ) return;
		
		// Four RGBA floats per vertex: the segment has 2 vertices (8 floats), the triangle 3 (12)
		// and the quad 4 (16).
		float[] segmentArray = new float[]{ 1.0f, 0.0f, 0.0f, 1.0f,  0.0f, 0.0f, 1.0f, 1.0f };
		float[] triArray = new float[]{ 1.0f, 0.0f, 0.0f, 1.0f,  0.0f, 1.0f, 0.0f, 1.0f,  0.0f, 0.0f, 1.0f, 1.0f };
		float[] quadArray = new float[]{ 1.0f, 0.0f, 0.0f, 1.0f,  0.0f, 1.0f, 0.0f, 1.0f,  0.0f, 0.0f, 1.0f, 1.0f,  1.0f, 1.0f, 0.0f, 1.0f };
		// Six faces of four vertices each: 6 * 16 = 96 floats.
		float[] tileArray = new float[96];
		// Index i takes quadArray[i % 16], so each 16-float face repeats the red, green, blue,
		// yellow corners.
		for( int i = 0; i < tileArray.length; i++ ) tileArray[i] = quadArray[i % quadArray.length];
		
		segmentColorBuffer = createBuffer(segmentArray);
		triColorBuffer = createBuffer(triArray);
		quadColorBuffer = createBuffer(quadArray);
		tileColorBuffer = createBuffer(tileArray);
	}
	
	/**
	 * The buffer is direct and in native byte order, 4 bytes per float, so GL can read it as a
	 * client array. The position goes back to 0 because put leaves it at the end.
	 */
	private final static FloatBuffer createBuffer( float[] colors ){
		ByteBuffer bb = ByteBuffer.allocateDirect(4*colors.length);
		bb.order( ByteOrder.nativeOrder() );
		FloatBuffer buffer = bb.asFloatBuffer();
		buffer.put(colors);
		buffer.position(0);
		return buffer;
	}
	
	/**
	 * Besides colour and dithering, compares whether both are multi-coloured and, if so, whether
	 * they use the same vertex colour buffer (by reference, as TextureState does)
	 */
	@Override
	public final boolean equals( RenderState r_state ){
		if( !(r_state instanceof MultiColorState) ) return false;
		if( this == r_state ) return true;
		MultiColorState m = (MultiColorState)r_state;
		// super.equals compares colour and dithering. Two single-coloured states that pass it are
		// equal without any look at buffers.
		if( !super.equals(m) || m.multiColored != this.multiColored ) return false;
		// Buffers are compared by reference, so two states holding equal copies of the same
		// colours are not equal.
		return !this.multiColored || m.colorBuffer == this.colorBuffer;
	}
	
	public final boolean isMultiColored(){
		return this.multiColored;
	}
	
	/**
	 * Returns which default painting is attached (PAINT_SEGMENT ... PAINT_TILE), or PAINT_OTHER
	 * for user-defined colours or none
	 */
	public final int getDefaultPainting(){
		// This check comes first because the defaults are also null before
		// createDefaultMultiColorBuffers runs. Without it, a null colorBuffer would match
		// PAINT_SEGMENT.
		if( colorBuffer == null ) return PAINT_OTHER;
		if( colorBuffer == segmentColorBuffer ) return PAINT_SEGMENT;
		if( colorBuffer == triColorBuffer ) return PAINT_TRIANGLE;
		if( colorBuffer == quadColorBuffer ) return PAINT_QUAD;
		if( colorBuffer == tileColorBuffer ) return PAINT_TILE;
		return PAINT_OTHER;
	}
	
	/**
	 * Makes the state multi-coloured with one of the default paintings;
	 * other values, PAINT_OTHER included, change nothing
	 */
	public final void setDefaultPainting( int painting ){
		FloatBuffer buffer = null;
		switch( painting ){
		case PAINT_SEGMENT: buffer = segmentColorBuffer; break;
		case PAINT_TRIANGLE: buffer = triColorBuffer; break;
		case PAINT_QUAD: buffer = quadColorBuffer; break;
		case PAINT_TILE: buffer = tileColorBuffer; break;
		}
		// Also reached when the default buffers are not created yet, since the chosen one is then
		// null.
		if( buffer == null ) return;
		colorBuffer = buffer;
		multiColored = true;
	}
	
	/**
	 * Makes the state multi-coloured with the given colours, four RGBA floats per vertex.
	 * The values are copied; a buffer of the same length owned by this state is reused.
	 */
	public final void setMultiColor( float[] colors ){
		// A new buffer is made when there is none, when the length differs, or when the current
		// one is a shared default painting. Writing into a default would recolour every state that
		// uses it.
		if( colorBuffer == null || colorBuffer.capacity() != colors.length || getDefaultPainting() != PAINT_OTHER ){
			colorBuffer = createBuffer(colors);
		} else {
			// Writing starts at position 0, where every path in this class leaves the buffer.
			colorBuffer.put(colors);
			colorBuffer.position(0);
		}
		multiColored = true;
	}
	
	/**
	 * With one colour, applies as ColorState does. When multi-coloured: dithering as ColorState,
	 * the colour array on (state slot 12) and the modulated colours as colour pointer
	 * (variable slot 17)
	 */
	@Override
	public final void applyRenderState( GL10 gl ){
		if( !multiColored ){
			super.applyRenderState(gl);
			return;
		}
		
		// state slot 1: dithering
		boolean in_use = RSStateController.queryState(DITHER_ENABLE);
		// The command is sent when the cache disagrees, and in any case while the slot's firstRun
		// flag is false.
		if( dithering && (!in_use || !RSStateController.firstRun[DITHER_ENABLE]) ){
			gl.glEnable( GL10.GL_DITHER );
			RSStateController.setState( DITHER_ENABLE, true );
		} else
		if( !dithering && (in_use || !RSStateController.firstRun[DITHER_ENABLE]) ){
			gl.glDisable( GL10.GL_DITHER );
			RSStateController.setState( DITHER_ENABLE, false );
		}
		
		// Multiply the vertex colours by the single colour
		int len = colorBuffer.capacity();
		// The buffer is reallocated only when the length changes. Otherwise it is rewritten in
		// place, so the pointer cached in slot 17 still matches and glColorPointer is not sent
		// again.
		if( paintBuffer == null || paintBuffer.capacity() != len ){
			ByteBuffer bb = ByteBuffer.allocateDirect(4*len);
			bb.order( ByteOrder.nativeOrder() );
			paintBuffer = bb.asFloatBuffer();
		}
		float[] color = getColor();
		// Absolute get and put leave both positions at 0. Channel i % 4 of the single colour
		// scales each float; for example, float 7 (vertex 1 alpha) is multiplied by alpha, so
		// alpha 0.5 halves every vertex alpha. This is recomputed on every apply.
		for( int i = 0; i < len; i++ ) paintBuffer.put( i, colorBuffer.get(i) * color[i % 4] );
		
		// state slot 12: colour array
		if( !RSStateController.queryState(COLOR_ARRAY_ENABLE) || !RSStateController.firstRun[COLOR_ARRAY_ENABLE] ){
			// Sent when the cache says the array is off, or while firstRun is false for slot 12.
			gl.glEnableClientState( GL10.GL_COLOR_ARRAY );
			RSStateController.setState( COLOR_ARRAY_ENABLE, true );
		}
		
		// variable slot 17: colour pointer; the buffer is read when drawing, so a pointer to the
		// same buffer stays valid after its contents change
		if( !RSStateController.queryVariable( CURRENT_COLOR_BUFFER, paintBuffer ) ){
			// A bound VBO would turn the client pointer into an offset into it
			if( DeviceConfiguration.supportsVBO ){
				((GL11)gl).glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
				// The cache now records no vertex or texture VBO as bound, matching the unbind
				// above.
				RSStateController.setVariable( VBO_VERT_ID, -1.0f );
				RSStateController.setVariable( VBO_TEX_ID, -1.0f );
			}
			// 4 floats per vertex, tightly packed (stride 0).
			gl.glColorPointer( 4, GL10.GL_FLOAT, 0, paintBuffer );
			RSStateController.setVariable( CURRENT_COLOR_BUFFER, paintBuffer );
		}
	}
	
}
