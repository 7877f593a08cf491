package com.obsator.droidengine.utility;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * 
 * MatrixGrabber.java
 * 
 * Reads the current model view and projection matrices. The GL given is a MatrixTrackingGL, which
 * answers from its own copies instead of reading them back from the GPU.
 *
 */
public class MatrixGrabber {
	
	/**
	 * 16 floats each, column-major as GL returns them, and overwritten by every call, so copy them
	 * to keep a snapshot. The getters cast gl to GL11, so a GL without GL11 throws
	 * ClassCastException.
	 */
	public float[] mModelView = new float[16];
	public float[] mProjection = new float[16];
	
	/**
	 * Copies the current model view matrix into mModelView, whatever the current matrix mode.
	 * @param gl
	 */
	public void getCurrentModelView(GL10 gl) {
		((GL11) gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mModelView, 0);
	}
	
	/**
	 * Copies the current projection matrix into mProjection, whatever the current matrix mode.
	 * @param gl
	 */
	public void getCurrentProjection(GL10 gl) {
		((GL11) gl).glGetFloatv(GL11.GL_PROJECTION_MATRIX, mProjection, 0);
	}
	
}
