package com.obsator.droidengine.graphics.renderstate;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class of every render state a Node holds in its slots (0 colour, 1 cull, 2 clear, 3 polygon,
 * 4 shade, 5 z, 6 texture, 7 fog, 8 multisample, 9 hint, 10 alpha).
 * A state sends to OpenGL only what RSStateController says is not already set.
 */
public abstract class RenderState{
	
	/**
	 * There is no shared state. equals(RenderState) overloads Object.equals rather than overriding
	 * it, so a call with an Object argument still compares identity.
	 */
	public RenderState(){
	}
	
	/**
	 * Tells whether the given state would leave OpenGL as this state does;
	 * RSStackHandler reverts a slot only when the states differ
	 */
	public abstract boolean equals( RenderState r_state );
	
	/**
	 * Applies the state to OpenGL
	 */
	public abstract void applyRenderState( GL10 gl );
	
}
