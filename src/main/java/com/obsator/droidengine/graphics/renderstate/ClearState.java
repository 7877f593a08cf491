package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import static com.obsator.droidengine.graphics.RSStateController.CURRENT_CLEAR_COLOR;
import static com.obsator.droidengine.graphics.RSStateController.CURRENT_CLEAR_DEPTH;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents the property which controls the background clearing. When applied,
 * only the <i>OGL commands</i> needed to change the clear color and the clear
 * depth are issued.
 */
public final class ClearState extends RenderState {

    /**
     * Always holds four RGBA entries. The setters write into this array in place, and
     * getClearColor exposes the same array.
     */
    private float[] clearColor;
    private float clearDepth;

    /**
     * Creates a new ClearState object that allow to clear the background with
     * black color
     */
    public ClearState() {
        this.clearColor = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
        // A depth of 1.0 is the far end of the default depth range, so the depth buffer clears to
        // "farthest".
        this.clearDepth = 1.0f;
    }

    /**
     * Creates a new ClearState object which allow to clear the background with
     * the given color and maximum depth value
     *
     * @param red the red component of the color
     * @param green the green component of the color
     * @param blue the blue component of the color
     * @param alpha the alpha component of the color
     */
    public ClearState(float red, float green, float blue, float alpha) {
        this.clearColor = new float[]{red, green, blue, alpha};
        this.clearDepth = 1.0f;
    }

    /**
     * Creates a new ClearState object which allow to clear the background with
     * the given color and the given depth value
     *
     * @param red the red component of the color
     * @param green the green component of the color
     * @param blue the blue component of the color
     * @param alpha the alpha component of the color
     * @param depth the depth
     */
    public ClearState(float red, float green, float blue, float alpha, float depth) {
        this.clearColor = new float[]{red, green, blue, alpha};
        this.clearDepth = depth;
    }

    /**
     * Verifies if two ClearState objects are equivalents or not.
     *
     * @param obj the obj to test
     * @return true if the two objects has the same values, false otherwise.
     */
    public final boolean equals(RenderState obj) {
        if (!(obj instanceof ClearState)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ClearState rs = (ClearState) obj;
        // The element-wise array comparison means two separately built instances with the same
        // RGBA and depth compare equal.
        return Arrays.equals(clearColor, rs.clearColor) &&
                (clearDepth == rs.clearDepth);
    }

    /**
     * Gets the color which is used to clear the background
     *
     * @return the clear color 
     */
    public final float[] getClearColor() {
        // The internal array is returned, so changing it alters this state without any setter
        // being called.
        return clearColor;
    }

    /**
     * Gets the depth which is used to clear the background
     *
     * @return clear depth
     */
    public final float getClearDepth() {
        return clearDepth;
    }

    /**
     * Sets the clear color
     *
     * @param red the red component of the color
     * @param green the green component of the color
     * @param blue the blue component of the color
     * @param alpha the alpha component of the color
     */
    public final void setClearColor(float red, float green, float blue, float alpha) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
    }

    /**
     * Sets the clear depth
     *
     * @param depth the clear depth
     */
    public final void setClearDepth(float depth) {
        this.clearDepth = depth;
    }

    /**
     * Sets the clear color and depth
     *
     * @param red the red component of the color
     * @param green the green component of the color
     * @param blue the blue component of the color
     * @param alpha the alpha component of the color
     * @param depth the clear depth
     */
    public final void setClearing(float red, float green, float blue, float alpha, float depth) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
        this.clearDepth = depth;
    }

    /**
     * Each GL command runs only when the cached variable slot (14 for color, 15 for depth) holds a
     * different value. Only the commands needed to change the state are sent.
     */
    public final void applyRenderState(GL10 gl) {

        // variable slot 14: clear color
        if (!RSStateController.queryVariable(CURRENT_CLEAR_COLOR, clearColor)) {
            gl.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            // The cache in slot 14 is updated right after the GL call, so the next apply with the
            // same color skips the call.
            RSStateController.setVariable(CURRENT_CLEAR_COLOR, clearColor);
        }

        // variable slot 15: clear depth
        if (!RSStateController.queryVariable(CURRENT_CLEAR_DEPTH, clearDepth)) {
            gl.glClearDepthf(clearDepth);
            RSStateController.setVariable(CURRENT_CLEAR_DEPTH, clearDepth);
        }


    }

}
