package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import static com.obsator.droidengine.graphics.RSStateController.MULTISAMPLE_ENABLE;
import static com.obsator.droidengine.graphics.RSStateController.POINT_SMOOTH_ENABLE;
import static com.obsator.droidengine.graphics.RSStateController.LINE_SMOOTH_ENABLE;

import javax.microedition.khronos.opengles.GL10;

/**
 * The antialiasing state: multisampling of the whole primitive and smoothing of the edges of
 * points and lines. Everything starts disabled.
 */
public final class MultiSampleState extends RenderState{
	
	/**
	 * All three start false, so a new state asks for antialiasing off when applied.
	 */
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
		// All three flags must match, so two new states are equal.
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
		// The three capabilities are handled separately, each against its own slot.
		apply( gl, MULTISAMPLE_ENABLE, GL10.GL_MULTISAMPLE, this.multiSample );
		apply( gl, POINT_SMOOTH_ENABLE, GL10.GL_POINT_SMOOTH, this.pointSmooth );
		apply( gl, LINE_SMOOTH_ENABLE, GL10.GL_LINE_SMOOTH, this.lineSmooth );
	}
	
	/**
	 * glEnable is sent when the capability is wanted and the cache says off; glDisable when it is
	 * not wanted and the cache says on. With firstRun false the command goes out even if the cache
	 * agrees. For example, enable true, cache on and firstRun true sends nothing.
	 */
	private static void apply( GL10 gl, int slot, int capability, boolean enable ){
		boolean in_use = RSStateController.queryState(slot);
		if( enable && (!in_use || !RSStateController.firstRun[slot]) ){
			gl.glEnable( capability );
			RSStateController.setState( slot, true );
		} else
		if( !enable && (in_use || !RSStateController.firstRun[slot]) ){
			gl.glDisable( capability );
			RSStateController.setState( slot, false );
		}
	}
	
}
