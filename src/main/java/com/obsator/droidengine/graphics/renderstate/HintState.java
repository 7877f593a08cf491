/*
 * Holds four glHint preferences as the engine's own HINT_* codes and sends them through
 * RSStateController, so a hint reaches OpenGL only when the cached value in its variable slot
 * differs. Codes are checked once at construction by validHint, which turns unknown values into
 * HINT_DONT_CARE, and are turned into GL10 constants by glHint only when a call is actually sent.
 */
package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import static com.obsator.droidengine.graphics.RSStateController.FOG_HINT;
import static com.obsator.droidengine.graphics.RSStateController.PERSP_HINT;
import static com.obsator.droidengine.graphics.RSStateController.POINT_SMOOTH_HINT;
import static com.obsator.droidengine.graphics.RSStateController.LINE_SMOOTH_HINT;

import javax.microedition.khronos.opengles.GL10;

/**
 * Tells OpenGL whether speed or quality is preferred for fog, perspective correction of colours
 * and texture coordinates, and point and line smoothing (glHint)
 */
public final class HintState extends RenderState{
	
	/**
	 * Engine-side codes, not GL constants: these are what the fields and the RSStateController
	 * variable slots hold, and glHint converts them to GL10 values at the moment a call is sent.
	 */
	public static final int HINT_FASTEST = 0;
	public static final int HINT_NICEST = 1;
	public static final int HINT_DONT_CARE = 2;
	
	/**
	 * Each field is one of the three HINT_* codes, because both constructors set it to one, and
	 * nothing after construction assigns it again.
	 */
	private int fogHint;
	private int perspectiveHint;
	private int pointSmoothHint;
	private int lineSmoothHint;
	
	/**
	 * Every hint is HINT_DONT_CARE (the GL default)
	 */
	public HintState(){
		fogHint = HINT_DONT_CARE;
		perspectiveHint = HINT_DONT_CARE;
		pointSmoothHint = HINT_DONT_CARE;
		lineSmoothHint = HINT_DONT_CARE;
	}
	
	/**
	 * Each hint is HINT_FASTEST, HINT_NICEST or HINT_DONT_CARE; other values give HINT_DONT_CARE
	 */
	public HintState( int fogHint, int perspectiveHint, int pointSmoothHint, int lineSmoothHint ){
		this.fogHint = validHint(fogHint);
		this.perspectiveHint = validHint(perspectiveHint);
		this.pointSmoothHint = validHint(pointSmoothHint);
		this.lineSmoothHint = validHint(lineSmoothHint);
	}
	
	private static final int validHint( int hint ){
		// Example: validHint(1) returns 1, while validHint(7) or validHint(-1) returns
		// HINT_DONT_CARE (2).
		if( hint == HINT_FASTEST || hint == HINT_NICEST ) return hint;
		return HINT_DONT_CARE;
	}
	
	@Override
	public final boolean equals( RenderState r_state ){
		// The type test comes first, so a null argument returns false instead of throwing.
		if( !(r_state instanceof HintState) ) return false;
		if( this == r_state ) return true;
		HintState h = (HintState)r_state;
		return h.fogHint == this.fogHint && h.perspectiveHint == this.perspectiveHint
			&& h.pointSmoothHint == this.pointSmoothHint && h.lineSmoothHint == this.lineSmoothHint;
	}
	
	public final int getFogHint(){
		return this.fogHint;
	}
	
	public final int getPerspectiveCorrectionHint(){
		return this.perspectiveHint;
	}
	
	/**
	 * Variable slots 25 (fog), 26 (perspective), 27 (point smooth) and 28 (line smooth)
	 */
	@Override
	public final void applyRenderState( GL10 gl ){
		// queryVariable compares this code with the slot's cached value; on a match no GL call is
		// made, and after a call the cache is updated so the next state with the same hint skips
		// it too.
		if( !RSStateController.queryVariable( FOG_HINT, this.fogHint ) ){
			gl.glHint( GL10.GL_FOG_HINT, glHint(this.fogHint) );
			RSStateController.setVariable( FOG_HINT, this.fogHint );
		}
		if( !RSStateController.queryVariable( PERSP_HINT, this.perspectiveHint ) ){
			gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, glHint(this.perspectiveHint) );
			RSStateController.setVariable( PERSP_HINT, this.perspectiveHint );
		}
		if( !RSStateController.queryVariable( POINT_SMOOTH_HINT, this.pointSmoothHint ) ){
			gl.glHint( GL10.GL_POINT_SMOOTH_HINT, glHint(this.pointSmoothHint) );
			RSStateController.setVariable( POINT_SMOOTH_HINT, this.pointSmoothHint );
		}
		if( !RSStateController.queryVariable( LINE_SMOOTH_HINT, this.lineSmoothHint ) ){
			gl.glHint( GL10.GL_LINE_SMOOTH_HINT, glHint(this.lineSmoothHint) );
			RSStateController.setVariable( LINE_SMOOTH_HINT, this.lineSmoothHint );
		}
	}
	
	/**
	 * Falls back to GL_DONT_CARE for any code other than HINT_FASTEST or HINT_NICEST, matching
	 * what validHint keeps.
	 */
	private static final int glHint( int hint ){
		if( hint == HINT_FASTEST ) return GL10.GL_FASTEST;
		if( hint == HINT_NICEST ) return GL10.GL_NICEST;
		return GL10.GL_DONT_CARE;
	}
	
}
