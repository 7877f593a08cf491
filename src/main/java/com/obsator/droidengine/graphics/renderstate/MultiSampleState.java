package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * The antialiasing state: multisampling of the whole primitive and smoothing of the edges of
 * points and lines. Everything starts disabled.
 */
public final class MultiSampleState extends RenderState{
	
	private boolean multiSample;
	private boolean pointSmooth;
	private boolean lineSmooth;
	
	public MultiSampleState(){
		multiSample = false;
		pointSmooth = false;
		lineSmooth = false;
	}
	
	@Override
	public final boolean equals( RenderState r_state ){
		if( !(r_state instanceof MultiSampleState) ) return false;
		if( this == r_state ) return true;
		MultiSampleState m = (MultiSampleState)r_state;
		return m.multiSample == this.multiSample && m.pointSmooth == this.pointSmooth && m.lineSmooth == this.lineSmooth;
	}
	
	public final boolean isMultiSampleEnable(){
		return this.multiSample;
	}
	
	public final void setMultiSample( boolean enable ){
		this.multiSample = enable;
	}
	
	/**
	 * Enables or disables the smoothing of points and lines
	 */
	public final void setEdgeSmoothing( boolean pointSmooth, boolean lineSmooth ){
		this.pointSmooth = pointSmooth;
		this.lineSmooth = lineSmooth;
	}
	
	/**
	 * State slots 3 (multisample), 8 (point smooth) and 9 (line smooth); as in the other states a
	 * command is also sent while the slot's firstRun flag is false
	 */
	@Override
	public final void applyRenderState( GL10 gl ){
		boolean in_use = RSStateController.queryState(3);
		if( this.multiSample && (!in_use || !RSStateController.firstRun[3]) ){
			gl.glEnable( GL10.GL_MULTISAMPLE );
			RSStateController.setState( 3, true );
		} else
		if( !this.multiSample && (in_use || !RSStateController.firstRun[3]) ){
			gl.glDisable( GL10.GL_MULTISAMPLE );
			RSStateController.setState( 3, false );
		}
		
		in_use = RSStateController.queryState(8);
		if( this.pointSmooth && (!in_use || !RSStateController.firstRun[8]) ){
			gl.glEnable( GL10.GL_POINT_SMOOTH );
			RSStateController.setState( 8, true );
		} else
		if( !this.pointSmooth && (in_use || !RSStateController.firstRun[8]) ){
			gl.glDisable( GL10.GL_POINT_SMOOTH );
			RSStateController.setState( 8, false );
		}
		
		in_use = RSStateController.queryState(9);
		if( this.lineSmooth && (!in_use || !RSStateController.firstRun[9]) ){
			gl.glEnable( GL10.GL_LINE_SMOOTH );
			RSStateController.setState( 9, true );
		} else
		if( !this.lineSmooth && (in_use || !RSStateController.firstRun[9]) ){
			gl.glDisable( GL10.GL_LINE_SMOOTH );
			RSStateController.setState( 9, false );
		}
	}
	
}
