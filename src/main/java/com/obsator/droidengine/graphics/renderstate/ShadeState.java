package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import static com.obsator.droidengine.graphics.RSStateController.SHADE_MODEL;

import javax.microedition.khronos.opengles.GL10;

/**
 * Controls how the colours of a primitive's vertices are spread over it:
 * flat shading gives the whole primitive one vertex colour,
 * smooth shading interpolates the vertex colours (e.g. a two-coloured segment)
 */
public final class ShadeState extends RenderState{
	
	/**
	 * Engine codes cached in the SHADE_MODEL slot; applyRenderState maps them to GL_FLAT and
	 * GL_SMOOTH.
	 */
	public static final int SHADE_FLAT = 0;
	public static final int SHADE_SMOOTH = 1;
	
	private int shadingModel;
	
	/**
	 * @param shadingModel - SHADE_FLAT or SHADE_SMOOTH; other values give SHADE_SMOOTH (the GL default)
	 */
	public ShadeState( int shadingModel ){
		// Any other value, e.g. 2 or -1, is stored as SHADE_SMOOTH, so only two codes ever reach
		// the cache.
		if( shadingModel == SHADE_FLAT ) this.shadingModel = SHADE_FLAT;
		else this.shadingModel = SHADE_SMOOTH;
	}
	
	@Override
	public final boolean equals( RenderState r_state ){
		if( !(r_state instanceof ShadeState) ) return false;
		if( this == r_state ) return true;
		return ((ShadeState)r_state).shadingModel == this.shadingModel;
	}
	
	public final int getShadingModel(){
		return this.shadingModel;
	}
	
	/**
	 * Sends glShadeModel only when variable slot 29 holds another model
	 */
	@Override
	public final void applyRenderState( GL10 gl ){
		if( !RSStateController.queryVariable( SHADE_MODEL, this.shadingModel ) ){
			if( this.shadingModel == SHADE_FLAT ) gl.glShadeModel( GL10.GL_FLAT );
			else gl.glShadeModel( GL10.GL_SMOOTH );
			// The cache is updated after the call, so an equal model applied later sends nothing.
			RSStateController.setVariable( SHADE_MODEL, this.shadingModel );
		}
	}
	
}
