package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import static com.obsator.droidengine.graphics.RSStateController.DEPTH_ENABLE;

import javax.microedition.khronos.opengles.GL10;

public final class ZState extends RenderState{
	
	/**
	 * Whether depth testing is applied; enabled by default
	 */
	private boolean enable;
	
	public ZState(){
		enable = true;
	}
	
	/**
	 * Creates the state with the given setting
	 */
	public ZState( boolean enable ){
		this.enable = enable;
	}
	
	@Override
	public final boolean equals( RenderState r_state ){
		if( !(r_state instanceof ZState) ) return false;
		if( this == r_state ) return true;
		ZState z = (ZState)r_state;
		return z.enable == this.enable;
	}
	
	public final boolean isEnable(){
		return this.enable;
	}
	
	public final void setEnable( boolean enable ){
		this.enable = enable;
	}
	
	/**
	 * Applies the z-buffering state to OpenGL
	 * Only if the state is not already applied, parse it to OpenGL
	 */
	@Override
	public final void applyRenderState( GL10 gl ){
		//Skip the request if already applied
		boolean in_use = RSStateController.queryState(DEPTH_ENABLE);
		// Depth testing is turned on with LEQUAL so that fragments at equal depth, such as
		// multipass geometry, still pass.
		if( this.enable && (!in_use || !RSStateController.firstRun[DEPTH_ENABLE]) ){
			gl.glEnable( GL10.GL_DEPTH_TEST );
			gl.glDepthFunc( GL10.GL_LEQUAL );
			RSStateController.setState( DEPTH_ENABLE, true );
		} else
		if( !this.enable && (in_use || !RSStateController.firstRun[DEPTH_ENABLE]) ){
			gl.glDisable( GL10.GL_DEPTH_TEST );
			RSStateController.setState( DEPTH_ENABLE, false );
		}
	}
	
}
