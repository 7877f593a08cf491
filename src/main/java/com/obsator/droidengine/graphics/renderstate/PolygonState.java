package com.obsator.droidengine.graphics.renderstate;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stores how front and back faces of polygons are to be rasterized (filled, outlined or as points).
 * OpenGL ES 1.x has no glPolygonMode, so applying this state sends nothing to OpenGL:
 * the modes are kept so that they can be saved and read back (XmlWriter, XmlReader).
 */
public final class PolygonState extends RenderState{
	
	/**
	 * These are engine codes only; they are never turned into GL values, since nothing is sent to
	 * OpenGL.
	 */
	public static final int POLY_FILL = 0;
	public static final int POLY_LINE = 1;
	public static final int POLY_POINT = 2;
	
	private int polyFrontFace;
	private int polyBackFace;
	
	/**
	 * Both faces filled (the GL default)
	 */
	public PolygonState(){
		polyFrontFace = POLY_FILL;
		polyBackFace = POLY_FILL;
	}
	
	/**
	 * @param polyFrontFace - POLY_FILL, POLY_LINE or POLY_POINT; other values give POLY_FILL
	 * @param polyBackFace - as polyFrontFace
	 */
	public PolygonState( int polyFrontFace, int polyBackFace ){
		// Any other value, e.g. 5 or -1, falls back to POLY_FILL. The back face follows the same
		// rule.
		if( polyFrontFace == POLY_LINE || polyFrontFace == POLY_POINT ) this.polyFrontFace = polyFrontFace;
		else this.polyFrontFace = POLY_FILL;
		if( polyBackFace == POLY_LINE || polyBackFace == POLY_POINT ) this.polyBackFace = polyBackFace;
		else this.polyBackFace = POLY_FILL;
	}
	
	@Override
	public final boolean equals( RenderState r_state ){
		if( !(r_state instanceof PolygonState) ) return false;
		if( this == r_state ) return true;
		PolygonState p = (PolygonState)r_state;
		// States that differ only in these modes are unequal even though both draw filled, so
		// RSStackHandler still reverts between them.
		return p.polyFrontFace == this.polyFrontFace && p.polyBackFace == this.polyBackFace;
	}
	
	public final int getPolyFrontFace(){
		return this.polyFrontFace;
	}
	
	public final int getPolyBackFace(){
		return this.polyBackFace;
	}
	
	/**
	 * Nothing to send: OpenGL ES 1.x always fills polygons
	 */
	@Override
	public final void applyRenderState( GL10 gl ){
	}
	
}
