// Stand-in for a device's OpenGL ES 1.x GPU driver: accepts every call, draws nothing, counts draws.
package com.obsator.droidengine.stubs;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A GL10/GL11 for running the renderer without a GPU. Every call is accepted and ignored, except:
 * glGenTextures/glGenBuffers hand out fresh names (1, 2, 3, ...), glGetString names the stand-in,
 * glGetIntegerv answers GL_MAX_TEXTURE_SIZE and GL_MAX_TEXTURE_UNITS, glGetError reports no error,
 * and the draw calls (glDrawArrays, glDrawElements) are counted.
 */
public class StandInGL implements GL10, GL11 {
	public static final String VENDOR = "Stand-in GL (no GPU)";
	public static final String RENDERER = "StandInGL";
	public static final String VERSION = "OpenGL ES-CM 1.1 stand-in";
	/**
	 * These strings are fixed. A real driver reports its own vendor, renderer, version and
	 * extensions, so code that looks for any other extension finds it missing here.
	 */
	public static final String EXTENSIONS = "GL_ARB_vertex_buffer_object";

	/** Draw calls received (glDrawArrays and both glDrawElements). */
	public int drawCalls;
	/** Draw calls by the texture name bound to GL_TEXTURE_2D at the draw (0: none bound). */
	public final Map<Integer, Integer> drawsByTexture = new HashMap<Integer, Integer>();
	/** The texture name last bound to GL_TEXTURE_2D. */
	public int boundTexture;
	private int nextTexture = 1;
	private int nextBuffer = 1;

	private void countDraw() {
		drawCalls++;
		Integer n = drawsByTexture.get(boundTexture);
		drawsByTexture.put(boundTexture, n == null ? 1 : n + 1);
	}

	/**
	 * One binding is kept for all texture units, as glActiveTexture is ignored. A real driver
	 * keeps a GL_TEXTURE_2D binding per unit, so here a draw is counted under the name bound last
	 * on any unit.
	 */
	public void glBindTexture(int target, int texture) { if (target == GL10.GL_TEXTURE_2D) boundTexture = texture; }
	public void glDrawArrays(int mode, int first, int count) { countDraw(); }
	public void glDrawElements(int mode, int count, int type, Buffer indices) { countDraw(); }
	public void glDrawElements(int mode, int count, int type, int offset) { countDraw(); }
	/**
	 * Names only count up and are never reused, since glDeleteTextures ignores its arguments; a
	 * real driver may hand a deleted name out again.
	 */
	public void glGenTextures(int n, int[] textures, int offset) { for (int i = 0; i < n; i++) textures[offset + i] = nextTexture++; }
	public void glGenTextures(int n, IntBuffer textures) { for (int i = 0; i < n; i++) textures.put(textures.position() + i, nextTexture++); }
	/**
	 * Buffer names have their own counter and, as glDeleteBuffers is ignored, are never reused.
	 */
	public void glGenBuffers(int n, int[] buffers, int offset) { for (int i = 0; i < n; i++) buffers[offset + i] = nextBuffer++; }
	public void glGenBuffers(int n, IntBuffer buffers) { for (int i = 0; i < n; i++) buffers.put(buffers.position() + i, nextBuffer++); }
	public int glGetError() { return GL10.GL_NO_ERROR; }

	public String glGetString(int name) {
		switch (name) {
		case GL10.GL_VENDOR: return VENDOR;
		case GL10.GL_RENDERER: return RENDERER;
		case GL10.GL_VERSION: return VERSION;
		case GL10.GL_EXTENSIONS: return EXTENSIONS;
		default: return null;
		}
	}

	private static int integer(int pname) {
		switch (pname) {
		// These limits are fixed; a real driver reports the device's own maximum texture size and
		// unit count.
		case GL10.GL_MAX_TEXTURE_SIZE: return 2048;
		case GL10.GL_MAX_TEXTURE_UNITS: return 2;
		// Any other query writes 0, where a real driver writes the current state, such as the
		// viewport for GL_VIEWPORT.
		default: return 0;
		}
	}

	public void glGetIntegerv(int pname, int[] params, int offset) { params[offset] = integer(pname); }
	public void glGetIntegerv(int pname, IntBuffer params) { params.put(params.position(), integer(pname)); }

	// Everything else: accepted and ignored.
	public void glActiveTexture(int a) {}
	public void glAlphaFunc(int a, float b) {}
	public void glAlphaFuncx(int a, int b) {}
	public void glBlendFunc(int a, int b) {}
	public void glClear(int a) {}
	public void glClearColor(float a, float b, float c, float d) {}
	public void glClearColorx(int a, int b, int c, int d) {}
	public void glClearDepthf(float a) {}
	public void glClearDepthx(int a) {}
	public void glClearStencil(int a) {}
	public void glClientActiveTexture(int a) {}
	public void glColor4f(float a, float b, float c, float d) {}
	public void glColor4x(int a, int b, int c, int d) {}
	public void glColorMask(boolean a, boolean b, boolean c, boolean d) {}
	public void glColorPointer(int a, int b, int c, Buffer d) {}
	public void glCompressedTexImage2D(int a, int b, int c, int d, int e, int f, int g, Buffer h) {}
	public void glCompressedTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {}
	public void glCopyTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h) {}
	public void glCopyTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h) {}
	public void glCullFace(int a) {}
	public void glDeleteTextures(int a, int[] b, int c) {}
	public void glDeleteTextures(int a, IntBuffer b) {}
	public void glDepthFunc(int a) {}
	public void glDepthMask(boolean a) {}
	public void glDepthRangef(float a, float b) {}
	public void glDepthRangex(int a, int b) {}
	public void glDisable(int a) {}
	public void glDisableClientState(int a) {}
	public void glEnable(int a) {}
	public void glEnableClientState(int a) {}
	public void glFinish() {}
	public void glFlush() {}
	public void glFogf(int a, float b) {}
	public void glFogfv(int a, float[] b, int c) {}
	public void glFogfv(int a, FloatBuffer b) {}
	public void glFogx(int a, int b) {}
	public void glFogxv(int a, int[] b, int c) {}
	public void glFogxv(int a, IntBuffer b) {}
	public void glFrontFace(int a) {}
	public void glFrustumf(float a, float b, float c, float d, float e, float f) {}
	public void glFrustumx(int a, int b, int c, int d, int e, int f) {}
	public void glHint(int a, int b) {}
	public void glLightModelf(int a, float b) {}
	public void glLightModelfv(int a, float[] b, int c) {}
	public void glLightModelfv(int a, FloatBuffer b) {}
	public void glLightModelx(int a, int b) {}
	public void glLightModelxv(int a, int[] b, int c) {}
	public void glLightModelxv(int a, IntBuffer b) {}
	public void glLightf(int a, int b, float c) {}
	public void glLightfv(int a, int b, float[] c, int d) {}
	public void glLightfv(int a, int b, FloatBuffer c) {}
	public void glLightx(int a, int b, int c) {}
	public void glLightxv(int a, int b, int[] c, int d) {}
	public void glLightxv(int a, int b, IntBuffer c) {}
	public void glLineWidth(float a) {}
	public void glLineWidthx(int a) {}
	public void glLoadIdentity() {}
	public void glLoadMatrixf(float[] a, int b) {}
	public void glLoadMatrixf(FloatBuffer a) {}
	public void glLoadMatrixx(int[] a, int b) {}
	public void glLoadMatrixx(IntBuffer a) {}
	public void glLogicOp(int a) {}
	public void glMaterialf(int a, int b, float c) {}
	public void glMaterialfv(int a, int b, float[] c, int d) {}
	public void glMaterialfv(int a, int b, FloatBuffer c) {}
	public void glMaterialx(int a, int b, int c) {}
	public void glMaterialxv(int a, int b, int[] c, int d) {}
	public void glMaterialxv(int a, int b, IntBuffer c) {}
	public void glMatrixMode(int a) {}
	public void glMultMatrixf(float[] a, int b) {}
	public void glMultMatrixf(FloatBuffer a) {}
	public void glMultMatrixx(int[] a, int b) {}
	public void glMultMatrixx(IntBuffer a) {}
	public void glMultiTexCoord4f(int a, float b, float c, float d, float e) {}
	public void glMultiTexCoord4x(int a, int b, int c, int d, int e) {}
	public void glNormal3f(float a, float b, float c) {}
	public void glNormal3x(int a, int b, int c) {}
	public void glNormalPointer(int a, int b, Buffer c) {}
	public void glOrthof(float a, float b, float c, float d, float e, float f) {}
	public void glOrthox(int a, int b, int c, int d, int e, int f) {}
	public void glPixelStorei(int a, int b) {}
	public void glPointSize(float a) {}
	public void glPointSizex(int a) {}
	public void glPolygonOffset(float a, float b) {}
	public void glPolygonOffsetx(int a, int b) {}
	public void glPopMatrix() {}
	public void glPushMatrix() {}
	/**
	 * Leaves the buffer untouched; a real driver fills it with pixels read from the framebuffer.
	 */
	public void glReadPixels(int a, int b, int c, int d, int e, int f, Buffer g) {}
	public void glRotatef(float a, float b, float c, float d) {}
	public void glRotatex(int a, int b, int c, int d) {}
	public void glSampleCoverage(float a, boolean b) {}
	public void glSampleCoveragex(int a, boolean b) {}
	public void glScalef(float a, float b, float c) {}
	public void glScalex(int a, int b, int c) {}
	public void glScissor(int a, int b, int c, int d) {}
	public void glShadeModel(int a) {}
	public void glStencilFunc(int a, int b, int c) {}
	public void glStencilMask(int a) {}
	public void glStencilOp(int a, int b, int c) {}
	public void glTexCoordPointer(int a, int b, int c, Buffer d) {}
	public void glTexEnvf(int a, int b, float c) {}
	public void glTexEnvfv(int a, int b, float[] c, int d) {}
	public void glTexEnvfv(int a, int b, FloatBuffer c) {}
	public void glTexEnvx(int a, int b, int c) {}
	public void glTexEnvxv(int a, int b, int[] c, int d) {}
	public void glTexEnvxv(int a, int b, IntBuffer c) {}
	public void glTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {}
	public void glTexParameterf(int a, int b, float c) {}
	public void glTexParameterx(int a, int b, int c) {}
	public void glTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {}
	public void glTranslatef(float a, float b, float c) {}
	public void glTranslatex(int a, int b, int c) {}
	public void glVertexPointer(int a, int b, int c, Buffer d) {}
	public void glViewport(int a, int b, int c, int d) {}
	public void glGetPointerv(int a, Buffer[] b) {}
	public void glBindBuffer(int a, int b) {}
	public void glBufferData(int a, int b, Buffer c, int d) {}
	public void glBufferSubData(int a, int b, int c, Buffer d) {}
	public void glClipPlanef(int a, float[] b, int c) {}
	public void glClipPlanef(int a, FloatBuffer b) {}
	public void glClipPlanex(int a, int[] b, int c) {}
	public void glClipPlanex(int a, IntBuffer b) {}
	public void glColor4ub(byte a, byte b, byte c, byte d) {}
	public void glColorPointer(int a, int b, int c, int d) {}
	public void glDeleteBuffers(int a, int[] b, int c) {}
	public void glDeleteBuffers(int a, IntBuffer b) {}
	/**
	 * This and the glGet calls below leave their output as it was, where a real driver writes the
	 * queried values.
	 */
	public void glGetBooleanv(int a, boolean[] b, int c) {}
	public void glGetBooleanv(int a, IntBuffer b) {}
	public void glGetBufferParameteriv(int a, int b, int[] c, int d) {}
	public void glGetBufferParameteriv(int a, int b, IntBuffer c) {}
	public void glGetClipPlanef(int a, float[] b, int c) {}
	public void glGetClipPlanef(int a, FloatBuffer b) {}
	public void glGetClipPlanex(int a, int[] b, int c) {}
	public void glGetClipPlanex(int a, IntBuffer b) {}
	public void glGetFixedv(int a, int[] b, int c) {}
	public void glGetFixedv(int a, IntBuffer b) {}
	public void glGetFloatv(int a, float[] b, int c) {}
	public void glGetFloatv(int a, FloatBuffer b) {}
	public void glGetLightfv(int a, int b, float[] c, int d) {}
	public void glGetLightfv(int a, int b, FloatBuffer c) {}
	public void glGetLightxv(int a, int b, int[] c, int d) {}
	public void glGetLightxv(int a, int b, IntBuffer c) {}
	public void glGetMaterialfv(int a, int b, float[] c, int d) {}
	public void glGetMaterialfv(int a, int b, FloatBuffer c) {}
	public void glGetMaterialxv(int a, int b, int[] c, int d) {}
	public void glGetMaterialxv(int a, int b, IntBuffer c) {}
	public void glGetTexEnviv(int a, int b, int[] c, int d) {}
	public void glGetTexEnviv(int a, int b, IntBuffer c) {}
	public void glGetTexEnvxv(int a, int b, int[] c, int d) {}
	public void glGetTexEnvxv(int a, int b, IntBuffer c) {}
	public void glGetTexParameterfv(int a, int b, float[] c, int d) {}
	public void glGetTexParameterfv(int a, int b, FloatBuffer c) {}
	public void glGetTexParameteriv(int a, int b, int[] c, int d) {}
	public void glGetTexParameteriv(int a, int b, IntBuffer c) {}
	public void glGetTexParameterxv(int a, int b, int[] c, int d) {}
	public void glGetTexParameterxv(int a, int b, IntBuffer c) {}
	/**
	 * This and the two methods below always answer false. A real driver answers true for a
	 * generated name once it is bound, and for a capability turned on with glEnable.
	 */
	public boolean glIsBuffer(int a) { return false; }
	public boolean glIsEnabled(int a) { return false; }
	public boolean glIsTexture(int a) { return false; }
	public void glNormalPointer(int a, int b, int c) {}
	public void glPointParameterf(int a, float b) {}
	public void glPointParameterfv(int a, float[] b, int c) {}
	public void glPointParameterfv(int a, FloatBuffer b) {}
	public void glPointParameterx(int a, int b) {}
	public void glPointParameterxv(int a, int[] b, int c) {}
	public void glPointParameterxv(int a, IntBuffer b) {}
	public void glPointSizePointerOES(int a, int b, Buffer c) {}
	public void glTexCoordPointer(int a, int b, int c, int d) {}
	public void glTexEnvi(int a, int b, int c) {}
	public void glTexEnviv(int a, int b, int[] c, int d) {}
	public void glTexEnviv(int a, int b, IntBuffer c) {}
	public void glTexParameterfv(int a, int b, float[] c, int d) {}
	public void glTexParameterfv(int a, int b, FloatBuffer c) {}
	public void glTexParameteri(int a, int b, int c) {}
	public void glTexParameteriv(int a, int b, int[] c, int d) {}
	public void glTexParameteriv(int a, int b, IntBuffer c) {}
	public void glTexParameterxv(int a, int b, int[] c, int d) {}
	public void glTexParameterxv(int a, int b, IntBuffer c) {}
	public void glVertexPointer(int a, int b, int c, int d) {}
}
