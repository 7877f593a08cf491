/*
 * Keeps a CPU copy of the GL matrix stacks. Each matrix call first updates the top entry of the
 * current stack with android.opengl.Matrix and then passes the same call to the wrapped GL. Three
 * flat arrays hold the model view, projection and texture stacks; mStack and mTop point at the one
 * chosen by the last glMatrixMode, and mTops stores the tops of the others. Fixed-point (x)
 * variants are converted from 16.16 to float before they are tracked. The copies match GL only
 * while every matrix change goes through this wrapper.
 */
package com.obsator.droidengine.utility;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * 
 * MatrixTrackingGL.java
 * 
 * Wraps a GL and passes every call on to it, while keeping its own copy of the model view,
 * projection and texture matrix stacks. glGetFloatv with GL_MODELVIEW_MATRIX, GL_PROJECTION_MATRIX
 * or GL_TEXTURE_MATRIX and glGetIntegerv with GL_MATRIX_MODE are answered from these copies, so
 * the matrices are read without a GL read-back (see MatrixGrabber).
 *
 */
public class MatrixTrackingGL implements GL10, GL11 {
	
	// Like GL, a push past this depth and a pop of the last matrix are ignored.
	private static final int STACK_DEPTH = 32;
	
	/**
	 * The wrapped context; the constructor casts it to GL10, so a GL that is not a GL10 fails
	 * there with a ClassCastException.
	 */
	private final GL10 mGL;
	/**
	 * Null when the wrapped GL is not a GL11. Every GL11-only method below, and glGetFloatv for
	 * names other than the three matrices, calls through this field.
	 */
	private final GL11 mGL11;
	
	// One stack per mode (0 model view, 1 projection, 2 texture), 16 floats per entry.
	private final float[][] mStacks = new float[3][STACK_DEPTH * 16];
	/**
	 * Saved top offset of each stack, in floats. The entry for the current mode is written only
	 * when the mode changes and in glGetFloatv, so between those points mTop is the live value.
	 */
	private final int[] mTops = new int[3];
	/**
	 * The raw value last passed to glMatrixMode, which glGetIntegerv reports for GL_MATRIX_MODE.
	 */
	private int mMode = GL10.GL_MODELVIEW;
	/**
	 * Alias of mStacks[stackIndex(mMode)], so the matrix calls work on the current stack without
	 * looking it up.
	 */
	private float[] mStack;
	/**
	 * Float offset of the current top entry; it is always a multiple of 16, from 0 up to
	 * (STACK_DEPTH - 1) * 16 = 496.
	 */
	private int mTop;
	/**
	 * Scratch space: floats 0..15 hold the right-hand operand, and floats 16..31 receive the
	 * product, so the product never overlaps either operand.
	 */
	private final float[] mTemp = new float[32];
	
	/**
	 * The copies start as GL does: identity on each stack, depth one, model view current.
	 */
	public MatrixTrackingGL(GL gl) {
		mGL = (GL10) gl;
		mGL11 = (gl instanceof GL11) ? (GL11) gl : null;
		// setIdentityM at offset 0 fills only the first entry; deeper entries are written by
		// glPushMatrix before they are read.
		for (int i = 0; i < 3; i++)
			Matrix.setIdentityM(mStacks[i], 0);
		mStack = mStacks[0];
		mTop = 0;
	}
	
	/**
	 * GL_MODELVIEW and any unrecognised mode both map to stack 0, so an unknown mode changes the
	 * model view copy.
	 */
	private static int stackIndex(int mode) {
		switch (mode) {
		case GL10.GL_PROJECTION:
			return 1;
		case GL10.GL_TEXTURE:
			return 2;
		default:
			return 0;
		}
	}
	
	/**
	 * Multiplies the current matrix by the one in mTemp[0..15] (current = current * mTemp).
	 */
	private void multiplyTemp() {
		// Computes current * mTemp, the same post-multiplication GL uses, so a rotation applied
		// after a translation acts in the translated frame. The product is written to
		// mTemp[16..31] and then copied over the current entry.
		Matrix.multiplyMM(mTemp, 16, mStack, mTop, mTemp, 0);
		System.arraycopy(mTemp, 16, mStack, mTop, 16);
	}
	
	/**
	 * Converts a 16.16 fixed-point matrix, e.g. 65536 becomes 1.0f and 32768 becomes 0.5f.
	 * Absolute gets leave the buffer's position unchanged, so the same buffer can then be passed
	 * to GL as it was given.
	 */
	private void fixedToTemp(IntBuffer b) {
		for (int i = 0; i < 16; i++)
			mTemp[i] = b.get(b.position() + i) / 65536.0f;
	}
	
	// Matrix calls, applied to the tracked stacks and passed on
	
	public void glMatrixMode(int mode) {
		// Saves the depth of the mode being left; without this, switching back would restore a
		// stale top and lose earlier pushes.
		mTops[stackIndex(mMode)] = mTop;
		mMode = mode;
		mStack = mStacks[stackIndex(mode)];
		mTop = mTops[stackIndex(mode)];
		// The wrapped GL receives the same mode even when stackIndex folds it onto the model view
		// copy.
		mGL.glMatrixMode(mode);
	}
	
	public void glLoadIdentity() {
		// Only the current entry is reset, so the entries below it are still there to return to
		// after a pop.
		Matrix.setIdentityM(mStack, mTop);
		mGL.glLoadIdentity();
	}
	
	public void glLoadMatrixf(float[] m, int offset) {
		// Copies 16 floats from m starting at offset, the same values GL is given.
		System.arraycopy(m, offset, mStack, mTop, 16);
		mGL.glLoadMatrixf(m, offset);
	}
	
	public void glLoadMatrixf(FloatBuffer m) {
		// Reads relative to the buffer's position without moving it, so GL receives the buffer
		// unchanged.
		for (int i = 0; i < 16; i++)
			mStack[mTop + i] = m.get(m.position() + i);
		mGL.glLoadMatrixf(m);
	}
	
	public void glLoadMatrixx(int[] m, int offset) {
		// Each 16.16 fixed value is divided by 65536 to get the float stored in the copy.
		for (int i = 0; i < 16; i++)
			mStack[mTop + i] = m[offset + i] / 65536.0f;
		mGL.glLoadMatrixx(m, offset);
	}
	
	/**
	 * Converts into mTemp first, then copies the result over the current entry.
	 */
	public void glLoadMatrixx(IntBuffer m) {
		fixedToTemp(m);
		System.arraycopy(mTemp, 0, mStack, mTop, 16);
		mGL.glLoadMatrixx(m);
	}
	
	public void glPushMatrix() {
		// Duplicates the top entry one slot up so it can be changed while the old one waits for
		// the pop. With 32 entries the array holds 512 floats, so a push from mTop 496 would leave
		// the array and is skipped.
		if (mTop + 16 < mStack.length) {
			System.arraycopy(mStack, mTop, mStack, mTop + 16, 16);
			mTop += 16;
		}
		// Passed to GL whether or not the copy moved.
		mGL.glPushMatrix();
	}
	
	public void glPopMatrix() {
		// At depth one the copy stays at offset 0, so the bottom matrix is kept.
		if (mTop > 0)
			mTop -= 16;
		mGL.glPopMatrix();
	}
	
	/**
	 * Copies into mTemp because multiplyTemp takes its right-hand operand from mTemp[0..15].
	 */
	public void glMultMatrixf(float[] m, int offset) {
		System.arraycopy(m, offset, mTemp, 0, 16);
		multiplyTemp();
		mGL.glMultMatrixf(m, offset);
	}
	
	public void glMultMatrixf(FloatBuffer m) {
		for (int i = 0; i < 16; i++)
			mTemp[i] = m.get(m.position() + i);
		// Like the float array overload, but reads the buffer at absolute indices so its position
		// is not moved.
		multiplyTemp();
		mGL.glMultMatrixf(m);
	}
	
	/**
	 * Converts each 16.16 value to float before multiplying.
	 */
	public void glMultMatrixx(int[] m, int offset) {
		for (int i = 0; i < 16; i++)
			mTemp[i] = m[offset + i] / 65536.0f;
		multiplyTemp();
		mGL.glMultMatrixx(m, offset);
	}
	
	public void glMultMatrixx(IntBuffer m) {
		fixedToTemp(m);
		multiplyTemp();
		mGL.glMultMatrixx(m);
	}
	
	public void glTranslatef(float x, float y, float z) {
		// translateM works in place on the current entry and post-multiplies like glTranslatef, so
		// no scratch copy is needed.
		Matrix.translateM(mStack, mTop, x, y, z);
		mGL.glTranslatef(x, y, z);
	}
	
	/**
	 * Arguments are 16.16 fixed point; e.g. x = 131072 moves by 2.0.
	 */
	public void glTranslatex(int x, int y, int z) {
		Matrix.translateM(mStack, mTop, x / 65536.0f, y / 65536.0f, z / 65536.0f);
		mGL.glTranslatex(x, y, z);
	}
	
	public void glRotatef(float angle, float x, float y, float z) {
		// The angle is in degrees about the axis (x, y, z), as glRotatef takes it. setRotateM
		// builds the rotation alone in mTemp, and multiplyTemp then applies it to the current
		// matrix.
		Matrix.setRotateM(mTemp, 0, angle, x, y, z);
		multiplyTemp();
		mGL.glRotatef(angle, x, y, z);
	}
	
	public void glRotatex(int angle, int x, int y, int z) {
		Matrix.setRotateM(mTemp, 0, angle / 65536.0f, x / 65536.0f, y / 65536.0f, z / 65536.0f);
		multiplyTemp();
		mGL.glRotatex(angle, x, y, z);
	}
	
	public void glScalef(float x, float y, float z) {
		// Scales the current entry in place, post-multiplied like glScalef.
		Matrix.scaleM(mStack, mTop, x, y, z);
		mGL.glScalef(x, y, z);
	}
	
	public void glScalex(int x, int y, int z) {
		Matrix.scaleM(mStack, mTop, x / 65536.0f, y / 65536.0f, z / 65536.0f);
		mGL.glScalex(x, y, z);
	}
	
	public void glFrustumf(float left, float right, float bottom, float top, float near, float far) {
		// Like GL, this multiplies onto the current matrix instead of replacing it, so the
		// projection copy equals the frustum alone only after glLoadIdentity.
		Matrix.frustumM(mTemp, 0, left, right, bottom, top, near, far);
		multiplyTemp();
		mGL.glFrustumf(left, right, bottom, top, near, far);
	}
	
	public void glFrustumx(int left, int right, int bottom, int top, int near, int far) {
		Matrix.frustumM(mTemp, 0, left / 65536.0f, right / 65536.0f, bottom / 65536.0f, top / 65536.0f, near / 65536.0f, far / 65536.0f);
		multiplyTemp();
		mGL.glFrustumx(left, right, bottom, top, near, far);
	}
	
	public void glOrthof(float left, float right, float bottom, float top, float near, float far) {
		// Same pattern as glFrustumf: build the projection in mTemp, then multiply it onto the
		// current matrix.
		Matrix.orthoM(mTemp, 0, left, right, bottom, top, near, far);
		multiplyTemp();
		mGL.glOrthof(left, right, bottom, top, near, far);
	}
	
	public void glOrthox(int left, int right, int bottom, int top, int near, int far) {
		Matrix.orthoM(mTemp, 0, left / 65536.0f, right / 65536.0f, bottom / 65536.0f, top / 65536.0f, near / 65536.0f, far / 65536.0f);
		multiplyTemp();
		mGL.glOrthox(left, right, bottom, top, near, far);
	}
	
	// Matrix queries, answered from the tracked stacks
	
	public void glGetFloatv(int pname, float[] params, int offset) {
		// These indices match stackIndex: 0 model view, 1 projection, 2 texture.
		int mode;
		switch (pname) {
		case GL11.GL_MODELVIEW_MATRIX:
			mode = 0;
			break;
		case GL11.GL_PROJECTION_MATRIX:
			mode = 1;
			break;
		case GL11.GL_TEXTURE_MATRIX:
			mode = 2;
			break;
		default:
			// Any other name is forwarded to the GL11 interface and then the method returns.
			mGL11.glGetFloatv(pname, params, offset);
			return;
		}
		// Stores the live mTop before reading, because mTops holds the current mode's depth only
		// after a mode change; the other modes' tops are already saved there.
		mTops[stackIndex(mMode)] = mTop;
		// Returns only the top entry of the requested stack, 16 floats written from
		// params[offset].
		System.arraycopy(mStacks[mode], mTops[mode], params, offset, 16);
	}
	
	public void glGetIntegerv(int pname, int[] params, int offset) {
		// Only this int-array overload answers GL_MATRIX_MODE from the copy; the IntBuffer
		// overload below forwards every name to GL.
		if (pname == GL11.GL_MATRIX_MODE)
			params[offset] = mMode;
		else
			mGL.glGetIntegerv(pname, params, offset);
	}
	
	// Everything else is passed on unchanged
	
	public void glActiveTexture(int a) { mGL.glActiveTexture(a); }
	/**
	 * From here each GL10 method forwards its arguments to the wrapped GL unchanged and leaves the
	 * matrix copies untouched.
	 */
	public void glAlphaFunc(int a, float b) { mGL.glAlphaFunc(a, b); }
	public void glAlphaFuncx(int a, int b) { mGL.glAlphaFuncx(a, b); }
	public void glBindTexture(int a, int b) { mGL.glBindTexture(a, b); }
	public void glBlendFunc(int a, int b) { mGL.glBlendFunc(a, b); }
	public void glClear(int a) { mGL.glClear(a); }
	public void glClearColor(float a, float b, float c, float d) { mGL.glClearColor(a, b, c, d); }
	public void glClearColorx(int a, int b, int c, int d) { mGL.glClearColorx(a, b, c, d); }
	public void glClearDepthf(float a) { mGL.glClearDepthf(a); }
	public void glClearDepthx(int a) { mGL.glClearDepthx(a); }
	public void glClearStencil(int a) { mGL.glClearStencil(a); }
	public void glClientActiveTexture(int a) { mGL.glClientActiveTexture(a); }
	public void glColor4f(float a, float b, float c, float d) { mGL.glColor4f(a, b, c, d); }
	public void glColor4x(int a, int b, int c, int d) { mGL.glColor4x(a, b, c, d); }
	public void glColorMask(boolean a, boolean b, boolean c, boolean d) { mGL.glColorMask(a, b, c, d); }
	/**
	 * A client-side array pointer is passed through as is; this wrapper does not track buffer
	 * pointers.
	 */
	public void glColorPointer(int a, int b, int c, Buffer d) { mGL.glColorPointer(a, b, c, d); }
	public void glCompressedTexImage2D(int a, int b, int c, int d, int e, int f, int g, Buffer h) { mGL.glCompressedTexImage2D(a, b, c, d, e, f, g, h); }
	public void glCompressedTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { mGL.glCompressedTexSubImage2D(a, b, c, d, e, f, g, h, i); }
	public void glCopyTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h) { mGL.glCopyTexImage2D(a, b, c, d, e, f, g, h); }
	public void glCopyTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h) { mGL.glCopyTexSubImage2D(a, b, c, d, e, f, g, h); }
	public void glCullFace(int a) { mGL.glCullFace(a); }
	public void glDeleteTextures(int a, int[] b, int c) { mGL.glDeleteTextures(a, b, c); }
	public void glDeleteTextures(int a, IntBuffer b) { mGL.glDeleteTextures(a, b); }
	public void glDepthFunc(int a) { mGL.glDepthFunc(a); }
	public void glDepthMask(boolean a) { mGL.glDepthMask(a); }
	public void glDepthRangef(float a, float b) { mGL.glDepthRangef(a, b); }
	public void glDepthRangex(int a, int b) { mGL.glDepthRangex(a, b); }
	public void glDisable(int a) { mGL.glDisable(a); }
	public void glDisableClientState(int a) { mGL.glDisableClientState(a); }
	public void glDrawArrays(int a, int b, int c) { mGL.glDrawArrays(a, b, c); }
	public void glDrawElements(int a, int b, int c, Buffer d) { mGL.glDrawElements(a, b, c, d); }
	public void glEnable(int a) { mGL.glEnable(a); }
	public void glEnableClientState(int a) { mGL.glEnableClientState(a); }
	public void glFinish() { mGL.glFinish(); }
	public void glFlush() { mGL.glFlush(); }
	public void glFogf(int a, float b) { mGL.glFogf(a, b); }
	public void glFogfv(int a, float[] b, int c) { mGL.glFogfv(a, b, c); }
	public void glFogfv(int a, FloatBuffer b) { mGL.glFogfv(a, b); }
	public void glFogx(int a, int b) { mGL.glFogx(a, b); }
	public void glFogxv(int a, int[] b, int c) { mGL.glFogxv(a, b, c); }
	public void glFogxv(int a, IntBuffer b) { mGL.glFogxv(a, b); }
	public void glFrontFace(int a) { mGL.glFrontFace(a); }
	public void glGenTextures(int a, int[] b, int c) { mGL.glGenTextures(a, b, c); }
	public void glGenTextures(int a, IntBuffer b) { mGL.glGenTextures(a, b); }
	public int glGetError() { return mGL.glGetError(); }
	/**
	 * Forwarded unchanged, so GL_MATRIX_MODE read through this overload comes from the wrapped GL,
	 * not from mMode.
	 */
	public void glGetIntegerv(int a, IntBuffer b) { mGL.glGetIntegerv(a, b); }
	public String glGetString(int a) { return mGL.glGetString(a); }
	public void glHint(int a, int b) { mGL.glHint(a, b); }
	public void glLightModelf(int a, float b) { mGL.glLightModelf(a, b); }
	public void glLightModelfv(int a, float[] b, int c) { mGL.glLightModelfv(a, b, c); }
	public void glLightModelfv(int a, FloatBuffer b) { mGL.glLightModelfv(a, b); }
	public void glLightModelx(int a, int b) { mGL.glLightModelx(a, b); }
	public void glLightModelxv(int a, int[] b, int c) { mGL.glLightModelxv(a, b, c); }
	public void glLightModelxv(int a, IntBuffer b) { mGL.glLightModelxv(a, b); }
	public void glLightf(int a, int b, float c) { mGL.glLightf(a, b, c); }
	public void glLightfv(int a, int b, float[] c, int d) { mGL.glLightfv(a, b, c, d); }
	public void glLightfv(int a, int b, FloatBuffer c) { mGL.glLightfv(a, b, c); }
	public void glLightx(int a, int b, int c) { mGL.glLightx(a, b, c); }
	public void glLightxv(int a, int b, int[] c, int d) { mGL.glLightxv(a, b, c, d); }
	public void glLightxv(int a, int b, IntBuffer c) { mGL.glLightxv(a, b, c); }
	public void glLineWidth(float a) { mGL.glLineWidth(a); }
	public void glLineWidthx(int a) { mGL.glLineWidthx(a); }
	public void glLogicOp(int a) { mGL.glLogicOp(a); }
	public void glMaterialf(int a, int b, float c) { mGL.glMaterialf(a, b, c); }
	public void glMaterialfv(int a, int b, float[] c, int d) { mGL.glMaterialfv(a, b, c, d); }
	public void glMaterialfv(int a, int b, FloatBuffer c) { mGL.glMaterialfv(a, b, c); }
	public void glMaterialx(int a, int b, int c) { mGL.glMaterialx(a, b, c); }
	public void glMaterialxv(int a, int b, int[] c, int d) { mGL.glMaterialxv(a, b, c, d); }
	public void glMaterialxv(int a, int b, IntBuffer c) { mGL.glMaterialxv(a, b, c); }
	public void glMultiTexCoord4f(int a, float b, float c, float d, float e) { mGL.glMultiTexCoord4f(a, b, c, d, e); }
	public void glMultiTexCoord4x(int a, int b, int c, int d, int e) { mGL.glMultiTexCoord4x(a, b, c, d, e); }
	public void glNormal3f(float a, float b, float c) { mGL.glNormal3f(a, b, c); }
	public void glNormal3x(int a, int b, int c) { mGL.glNormal3x(a, b, c); }
	public void glNormalPointer(int a, int b, Buffer c) { mGL.glNormalPointer(a, b, c); }
	public void glPixelStorei(int a, int b) { mGL.glPixelStorei(a, b); }
	public void glPointSize(float a) { mGL.glPointSize(a); }
	public void glPointSizex(int a) { mGL.glPointSizex(a); }
	public void glPolygonOffset(float a, float b) { mGL.glPolygonOffset(a, b); }
	public void glPolygonOffsetx(int a, int b) { mGL.glPolygonOffsetx(a, b); }
	public void glReadPixels(int a, int b, int c, int d, int e, int f, Buffer g) { mGL.glReadPixels(a, b, c, d, e, f, g); }
	public void glSampleCoverage(float a, boolean b) { mGL.glSampleCoverage(a, b); }
	public void glSampleCoveragex(int a, boolean b) { mGL.glSampleCoveragex(a, b); }
	public void glScissor(int a, int b, int c, int d) { mGL.glScissor(a, b, c, d); }
	public void glShadeModel(int a) { mGL.glShadeModel(a); }
	public void glStencilFunc(int a, int b, int c) { mGL.glStencilFunc(a, b, c); }
	public void glStencilMask(int a) { mGL.glStencilMask(a); }
	public void glStencilOp(int a, int b, int c) { mGL.glStencilOp(a, b, c); }
	public void glTexCoordPointer(int a, int b, int c, Buffer d) { mGL.glTexCoordPointer(a, b, c, d); }
	public void glTexEnvf(int a, int b, float c) { mGL.glTexEnvf(a, b, c); }
	public void glTexEnvfv(int a, int b, float[] c, int d) { mGL.glTexEnvfv(a, b, c, d); }
	public void glTexEnvfv(int a, int b, FloatBuffer c) { mGL.glTexEnvfv(a, b, c); }
	public void glTexEnvx(int a, int b, int c) { mGL.glTexEnvx(a, b, c); }
	public void glTexEnvxv(int a, int b, int[] c, int d) { mGL.glTexEnvxv(a, b, c, d); }
	public void glTexEnvxv(int a, int b, IntBuffer c) { mGL.glTexEnvxv(a, b, c); }
	public void glTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { mGL.glTexImage2D(a, b, c, d, e, f, g, h, i); }
	public void glTexParameterf(int a, int b, float c) { mGL.glTexParameterf(a, b, c); }
	public void glTexParameterx(int a, int b, int c) { mGL.glTexParameterx(a, b, c); }
	public void glTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) { mGL.glTexSubImage2D(a, b, c, d, e, f, g, h, i); }
	public void glVertexPointer(int a, int b, int c, Buffer d) { mGL.glVertexPointer(a, b, c, d); }
	public void glViewport(int a, int b, int c, int d) { mGL.glViewport(a, b, c, d); }
	/**
	 * From here the GL11-only methods forward to mGL11.
	 */
	public void glGetPointerv(int a, Buffer[] b) { mGL11.glGetPointerv(a, b); }
	public void glBindBuffer(int a, int b) { mGL11.glBindBuffer(a, b); }
	public void glBufferData(int a, int b, Buffer c, int d) { mGL11.glBufferData(a, b, c, d); }
	public void glBufferSubData(int a, int b, int c, Buffer d) { mGL11.glBufferSubData(a, b, c, d); }
	public void glClipPlanef(int a, float[] b, int c) { mGL11.glClipPlanef(a, b, c); }
	public void glClipPlanef(int a, FloatBuffer b) { mGL11.glClipPlanef(a, b); }
	public void glClipPlanex(int a, int[] b, int c) { mGL11.glClipPlanex(a, b, c); }
	public void glClipPlanex(int a, IntBuffer b) { mGL11.glClipPlanex(a, b); }
	public void glColor4ub(byte a, byte b, byte c, byte d) { mGL11.glColor4ub(a, b, c, d); }
	/**
	 * The int argument is an offset into the bound GL_ARRAY_BUFFER; this overload is for VBO
	 * drawing.
	 */
	public void glColorPointer(int a, int b, int c, int d) { mGL11.glColorPointer(a, b, c, d); }
	public void glDeleteBuffers(int a, int[] b, int c) { mGL11.glDeleteBuffers(a, b, c); }
	public void glDeleteBuffers(int a, IntBuffer b) { mGL11.glDeleteBuffers(a, b); }
	public void glDrawElements(int a, int b, int c, int d) { mGL11.glDrawElements(a, b, c, d); }
	public void glGenBuffers(int a, int[] b, int c) { mGL11.glGenBuffers(a, b, c); }
	public void glGenBuffers(int a, IntBuffer b) { mGL11.glGenBuffers(a, b); }
	public void glGetBooleanv(int a, boolean[] b, int c) { mGL11.glGetBooleanv(a, b, c); }
	public void glGetBooleanv(int a, IntBuffer b) { mGL11.glGetBooleanv(a, b); }
	public void glGetBufferParameteriv(int a, int b, int[] c, int d) { mGL11.glGetBufferParameteriv(a, b, c, d); }
	public void glGetBufferParameteriv(int a, int b, IntBuffer c) { mGL11.glGetBufferParameteriv(a, b, c); }
	public void glGetClipPlanef(int a, float[] b, int c) { mGL11.glGetClipPlanef(a, b, c); }
	public void glGetClipPlanef(int a, FloatBuffer b) { mGL11.glGetClipPlanef(a, b); }
	public void glGetClipPlanex(int a, int[] b, int c) { mGL11.glGetClipPlanex(a, b, c); }
	public void glGetClipPlanex(int a, IntBuffer b) { mGL11.glGetClipPlanex(a, b); }
	public void glGetFixedv(int a, int[] b, int c) { mGL11.glGetFixedv(a, b, c); }
	public void glGetFixedv(int a, IntBuffer b) { mGL11.glGetFixedv(a, b); }
	/**
	 * Unlike the float-array overload, this buffer overload forwards matrix names too, so it reads
	 * from GL rather than from the copies.
	 */
	public void glGetFloatv(int a, FloatBuffer b) { mGL11.glGetFloatv(a, b); }
	public void glGetLightfv(int a, int b, float[] c, int d) { mGL11.glGetLightfv(a, b, c, d); }
	public void glGetLightfv(int a, int b, FloatBuffer c) { mGL11.glGetLightfv(a, b, c); }
	public void glGetLightxv(int a, int b, int[] c, int d) { mGL11.glGetLightxv(a, b, c, d); }
	public void glGetLightxv(int a, int b, IntBuffer c) { mGL11.glGetLightxv(a, b, c); }
	public void glGetMaterialfv(int a, int b, float[] c, int d) { mGL11.glGetMaterialfv(a, b, c, d); }
	public void glGetMaterialfv(int a, int b, FloatBuffer c) { mGL11.glGetMaterialfv(a, b, c); }
	public void glGetMaterialxv(int a, int b, int[] c, int d) { mGL11.glGetMaterialxv(a, b, c, d); }
	public void glGetMaterialxv(int a, int b, IntBuffer c) { mGL11.glGetMaterialxv(a, b, c); }
	public void glGetTexEnviv(int a, int b, int[] c, int d) { mGL11.glGetTexEnviv(a, b, c, d); }
	public void glGetTexEnviv(int a, int b, IntBuffer c) { mGL11.glGetTexEnviv(a, b, c); }
	public void glGetTexEnvxv(int a, int b, int[] c, int d) { mGL11.glGetTexEnvxv(a, b, c, d); }
	public void glGetTexEnvxv(int a, int b, IntBuffer c) { mGL11.glGetTexEnvxv(a, b, c); }
	public void glGetTexParameterfv(int a, int b, float[] c, int d) { mGL11.glGetTexParameterfv(a, b, c, d); }
	public void glGetTexParameterfv(int a, int b, FloatBuffer c) { mGL11.glGetTexParameterfv(a, b, c); }
	public void glGetTexParameteriv(int a, int b, int[] c, int d) { mGL11.glGetTexParameteriv(a, b, c, d); }
	public void glGetTexParameteriv(int a, int b, IntBuffer c) { mGL11.glGetTexParameteriv(a, b, c); }
	public void glGetTexParameterxv(int a, int b, int[] c, int d) { mGL11.glGetTexParameterxv(a, b, c, d); }
	public void glGetTexParameterxv(int a, int b, IntBuffer c) { mGL11.glGetTexParameterxv(a, b, c); }
	public boolean glIsBuffer(int a) { return mGL11.glIsBuffer(a); }
	/**
	 * Answered by the wrapped GL; this wrapper keeps no record of enabled capabilities.
	 */
	public boolean glIsEnabled(int a) { return mGL11.glIsEnabled(a); }
	public boolean glIsTexture(int a) { return mGL11.glIsTexture(a); }
	public void glNormalPointer(int a, int b, int c) { mGL11.glNormalPointer(a, b, c); }
	public void glPointParameterf(int a, float b) { mGL11.glPointParameterf(a, b); }
	public void glPointParameterfv(int a, float[] b, int c) { mGL11.glPointParameterfv(a, b, c); }
	public void glPointParameterfv(int a, FloatBuffer b) { mGL11.glPointParameterfv(a, b); }
	public void glPointParameterx(int a, int b) { mGL11.glPointParameterx(a, b); }
	public void glPointParameterxv(int a, int[] b, int c) { mGL11.glPointParameterxv(a, b, c); }
	public void glPointParameterxv(int a, IntBuffer b) { mGL11.glPointParameterxv(a, b); }
	public void glPointSizePointerOES(int a, int b, Buffer c) { mGL11.glPointSizePointerOES(a, b, c); }
	public void glTexCoordPointer(int a, int b, int c, int d) { mGL11.glTexCoordPointer(a, b, c, d); }
	public void glTexEnvi(int a, int b, int c) { mGL11.glTexEnvi(a, b, c); }
	public void glTexEnviv(int a, int b, int[] c, int d) { mGL11.glTexEnviv(a, b, c, d); }
	public void glTexEnviv(int a, int b, IntBuffer c) { mGL11.glTexEnviv(a, b, c); }
	public void glTexParameterfv(int a, int b, float[] c, int d) { mGL11.glTexParameterfv(a, b, c, d); }
	public void glTexParameterfv(int a, int b, FloatBuffer c) { mGL11.glTexParameterfv(a, b, c); }
	public void glTexParameteri(int a, int b, int c) { mGL11.glTexParameteri(a, b, c); }
	public void glTexParameteriv(int a, int b, int[] c, int d) { mGL11.glTexParameteriv(a, b, c, d); }
	public void glTexParameteriv(int a, int b, IntBuffer c) { mGL11.glTexParameteriv(a, b, c); }
	public void glTexParameterxv(int a, int b, int[] c, int d) { mGL11.glTexParameterxv(a, b, c, d); }
	public void glTexParameterxv(int a, int b, IntBuffer c) { mGL11.glTexParameterxv(a, b, c); }
	/**
	 * Like the other int-offset pointer overloads, this reads vertices from the bound VBO.
	 */
	public void glVertexPointer(int a, int b, int c, int d) { mGL11.glVertexPointer(a, b, c, d); }

}
