package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import static com.obsator.droidengine.graphics.RSStateController.ALPHATEST_ENABLE;
import static com.obsator.droidengine.graphics.RSStateController.BLENDING_ENABLE;

import javax.microedition.khronos.opengles.GL10;

/**
 * When rendering objects where the RGB color values for some pixels are not
 * defined, for example a texture that has been saved as a PNG image with alpha = 0,
 * so that its color is black (RGB 0, 0, 0), color blending will result in a black background
 * around the Shape.
 * <br><br>
 * By enabling Alpha testing those areas where the color isn't specified (i.e. Alpha = 0) will
 * be automatically discarded and you will get the right result.
 * <br><br>
 * Alpha Blending is a mathematical way of combining a source pixel with destination pixel
 * to give the effect of transparency. It relies on the source alpha (how
 * transparent the source color should be on a scale of 0 - 1). The formula for blending:<br>
 * <br>
 * src_alpha * source color + (1 - src_alpha) * destination color
 */
public final class AlphaState extends RenderState {

    /**
     * By enabling Alpha testing all those areas with an <i>alpha = 0</i>, where
     * <i>colour is not defined</i>, are discarded.
     */
    public static final int ALPHA_TEST = 0;
    /**
     * It relies on the source alpha (how transparent the source color should be on
     * a scale of 0 - 1). The formula for blending is:<br>
     * <i>source alpha</i> * <i>source color</i> + (1 - <i>source alpha</i>) * <i>destination
     * color</i>
     */
    public static final int BLENDING = 1;

    private boolean enableAlphaTest;
    private boolean enableBlending;

    public AlphaState() {
        this.enableAlphaTest = false;
        this.enableBlending = false;
    }

    public AlphaState(boolean enableAlphaTest, boolean enableBlending) {
        this.enableAlphaTest = enableAlphaTest;
        this.enableBlending = enableBlending;
    }

    /**
     * Each GL call here runs only when the wanted flag differs from slot 6 of RSStateController,
     * or when firstRun[6] is false; in that case the command is issued even if the cached value
     * already matches.
     */
    public final void applyRenderState(GL10 gl) {

        // state slot 6: alpha test
        boolean prvEnable = RSStateController.queryState(ALPHATEST_ENABLE);

        //enable alpha testing if necessary
        if (enableAlphaTest && (!prvEnable || !RSStateController.firstRun[ALPHATEST_ENABLE])) {
            gl.glEnable(GL10.GL_ALPHA_TEST);
            // GL_GREATER with reference 0.0 discards only fragments whose alpha is exactly 0, so a
            // fragment with alpha 0.01 still passes and is drawn.
            gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);
            RSStateController.setState(ALPHATEST_ENABLE, true);
        } else if (!enableAlphaTest && (prvEnable || !RSStateController.firstRun[ALPHATEST_ENABLE])) {
            gl.glDisable(GL10.GL_ALPHA_TEST);
            RSStateController.setState(ALPHATEST_ENABLE, false);
        }

        // state slot 7: blending
        prvEnable = RSStateController.queryState(BLENDING_ENABLE);

        //enable or disable blending
        if (enableBlending && (!prvEnable || !RSStateController.firstRun[BLENDING_ENABLE])) {
            gl.glEnable(GL10.GL_BLEND);
            // Depth writes go off while blending is on, so translucent fragments do not hide
            // geometry that is drawn after them. The disable branch turns them back on.
            gl.glDepthMask(false);
            // Gives src_alpha * source + (1 - src_alpha) * destination. For example, alpha 0.25
            // over a white destination with a red source gives (1, 0.75, 0.75).
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            RSStateController.setState(BLENDING_ENABLE, true);
        } else if (!enableBlending && (prvEnable || !RSStateController.firstRun[BLENDING_ENABLE])) {
            gl.glDisable(GL10.GL_BLEND);
            // Depth writes are restored only through this branch. Any other code that changes the
            // depth mask is not tracked by slot 7.
            gl.glDepthMask(true);
            RSStateController.setState(BLENDING_ENABLE, false);
        }
    }

    /**
     * Verifies if two AlphaState objects are equivalents or not.
     *
     * @param obj the obj
     * @return true if the two objects has the same <i>Alpha Test</i> and <i>Blending</i>
     * attribute, false otherwise.
     */
    public final boolean equals(RenderState obj) {
        // This overloads equals(Object) rather than overriding it, so hash-based collections and
        // equals(Object) callers do not use this comparison.
        if (!(obj instanceof AlphaState)) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        AlphaState rs = (AlphaState) obj;

        // Two instances compare equal whenever both flags match, even if they are distinct
        // objects.
        return (enableAlphaTest == rs.enableAlphaTest) &&
            (enableBlending == rs.enableBlending);
    }

    /**
     * Gets a boolean value that indicates whether the <i>alpha test</i> is enable
     *
     * @return true if alpha test is enabled, false otherwise.
     */
    public final boolean isEnableAlphaTest() {
        return enableAlphaTest;
    }

    /**
     * Gets a boolean value that indicates whether the <i>blending</i> is enable
     *
     * @return true if blending is enabled, false otherwise
     */
    public final boolean isEnableBlending() {
        return enableBlending;
    }

    /**
     * Enables or disables <i>alpha test</i> and <i>blending</i>
     *
     * @param enableAlphaTest true to enable alpha test, false to disable it
     * @param enableBlending  true to enable blending, false to disable it
     */
    public final void setTrasparency(boolean enableAlphaTest, boolean enableBlending) {
        this.enableAlphaTest = enableAlphaTest;
        this.enableBlending = enableBlending;
    }

    /**
     * Enables or disables <i>alpha test</i>
     *
     * @param enable true to enable alpha test, false to disable it
     */
    public final void setEnableAlphaTest(boolean enable) {
        this.enableAlphaTest = enable;
    }

    /**
     * Enables or disables <i>blending</i>
     *
     * @param enableBlending true to enable blending, false to disable it
     */
    public final void setEnableBlending(boolean enableBlending) {
        this.enableBlending = enableBlending;
    }

}
