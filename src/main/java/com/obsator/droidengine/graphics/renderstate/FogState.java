package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import static com.obsator.droidengine.graphics.RSStateController.FOG_ENABLE;
import static com.obsator.droidengine.graphics.RSStateController.FOG_MODE;
import static com.obsator.droidengine.graphics.RSStateController.FOG_DENSITY;
import static com.obsator.droidengine.graphics.RSStateController.FOG_START;
import static com.obsator.droidengine.graphics.RSStateController.FOG_END;
import static com.obsator.droidengine.graphics.RSStateController.CURRENT_FOG_COLOR;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents the property which controls fogging on the screen. It allows to
 * change the colors of fully rendered objects by a blended fog color.
 * <p><br>
 * Fogging is used to simulate atmospheric effects such as haziness on the
 * horizon or the shimmering heat effect (that is, by blending with a constant
 * color) or overcast weather (that is, by blending with white).
 * <p><br>
 * Fog can vary between no fog (invisible) to maximum fog (the color of the fog
 * value completely overwrites the original pixel) specifying a constant,
 * linearly interpolated, or exponentially interpolated blending range based on
 * distance to the viewpoint.
 */
public final class FogState extends RenderState {

    /**
     * Defines fogging with linear equation. Fog density is a linear function
     * that starts with no fog at the start and ends with fully opaque fog at
     * the end. Location of the start and end is determined by the distance from
     * the viewpoint and is defined by setting the two attributes fogStart and
     * fogEnd. Default fogStart is 0 and fogEnd is 1.
     */
    public static final int LINEAR_FOG = 0;
    /**
     * Defines fogging using a simple exponential equation.
     */
    public static final int EXP_FOG = 1;
    /**
     * Defines fogging using an exponential equation that when compared to
     * exponential fogging makes the fog appear thicker near the viewpoint.
     */
    public static final int EXP2_FOG = 2;

    /**
     * Defaults: disabled, linear mode, density 1, start 0, end 1, white color.
     */
    private boolean enable;
    private int fogMode;
    private float fogDensity;
    private float fogStart;
    private float fogEnd;
    private float[] color;

    public FogState(){
        this.enable = false;
        this.fogMode = LINEAR_FOG;
        this.fogDensity = 1.0f;
        this.fogStart = 0.0f;
        this.fogEnd = 1.0f;
        this.color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
    }

    /**
     * Creates a new FogState object. By default the fog start parameter is set
     * to 0.0 and the fog end parameter is set to 1.0.
     * 
     * @param enable true to enable fogging, false to disable it
     * @param fogMode define how density of the fog grows. Could be {@link #LINEAR_FOG},
     * {@link #EXP_FOG}, {@link #EXP2_FOG}, other values will cause the fog mode
     * to be set to {@link #LINEAR_FOG}
     * @param fogDensity used to define density of the fog. The value should be
     * in the range [0.0F, 1.0F]. If the value is greater than 1.0F, the density
     * of the fog is set to 1.0F, if the value is less than 0.0F, the density of
     * the fog is set to 0.0F.
     * @param color define the actual fog color, as a vector of four float
     * values defined as RGBA.
     */
    public FogState(boolean enable, int fogMode, float fogDensity, float[] color){
        this.enable = enable;

        if((fogMode == LINEAR_FOG) 
            || (fogMode == EXP_FOG)
            || (fogMode == EXP2_FOG)){
            this.fogMode = fogMode;
        } else {
            this.fogMode = LINEAR_FOG;
        }
        
        // Clamps density to [0, 1]. For example, 2.5 is stored as 1.0 and -0.3 as 0.0.
        if(fogDensity > 1.0F){
            this.fogDensity = 1.0F;
        } else if(fogDensity < 0.0F){
            this.fogDensity = 0.0F;
        } else {
            this.fogDensity = fogDensity;
        }
        
        //default fog start and end
        this.fogStart = 0.0f;
        this.fogEnd = 1.0f;
        // The caller's array is stored by reference, so later changes to it (or calls to setColor)
        // affect both this state and the caller. A null array is stored as is.
        this.color = color;
    }

    /**
     * Creates a new FogState object which allow to specify also the fog start 
     * and end parameters.
     * 
     * @param enable true to enable fogging, false to disable it
     * @param fogMode define how density of the fog grows. Could be {@link #LINEAR_FOG},
     * {@link #EXP_FOG}, {@link #EXP2_FOG}, other values will cause the fog mode
     * to be set to {@link #LINEAR_FOG}
     * @param fogDensity used to define density of the fog. The value should be
     * in the range [0.0F, 1.0F]. If the value is greater than 1.0F, the density
     * of the fog is set to 1.0F, if the value is less than 0.0F, the density of
     * the fog is set to 0.0F.
     * @param fogStart the distance from camera where fogging begin
     * @param fogEnd the distance from camera where fogging end
     * @param color define the actual fog color, as a vector of four float
     * values defined as RGBA.
     */
    public FogState(boolean enable, int fogMode, float fogDensity, float fogStart, float fogEnd, float[] color){
        this.enable = enable;

        if((fogMode == LINEAR_FOG) 
            || (fogMode == EXP_FOG)
            || (fogMode == EXP2_FOG)){
            this.fogMode = fogMode;
        } else {
            this.fogMode = LINEAR_FOG;
        }

        if(fogDensity > 1.0F){
            this.fogDensity = 1.0F;
        } else if(fogDensity < 0.0F){
            this.fogDensity = 0.0F;
        } else {
            this.fogDensity = fogDensity;
        }
        
        this.fogStart = fogStart;
        this.fogEnd = fogEnd;
        this.color = color;
    }

    /**
     * Gets a boolean value that indicates whether the <i>fogging</i> is
     * enable
     *
     * @return true if fogging is enable, false otherwise.
     */
    public final boolean isEnable() {
        return enable;
    }

    /**
     * Gets a integer that identifies the particular fog equation that is used
     *
     * @return one of {@link #LINEAR_FOG}, {@link #EXP_FOG} , {@link #EXP2_FOG}
     */
    public final int getFogMode() {
        return fogMode;
    }

    /**
     * Gets a floating point value used to define density of the fog.
     *
     * @return fog value in the range of 0.0f to 1.0f
     */
    public final float getFogDensity() {
        return fogDensity;
    }

    /**
     * Gets the distance from camera where fogging begin
     *
     * @return the distance from camera where fogging begin
     */
    public final float getFogStart() {
        return fogStart;
    }

    /**
     * Gets the distance from camera where fogging end
     *
     * @return the distance from camera where fogging end
     */
    public final float getFogEnd() {
        return fogEnd;
    }

    /**
     * Gets the actual fog color. The return value is defined as a vector of
     * four float values defined as RGBA.
     *
     * @return a vector of four float values defined as RGBA
     */
    public final float[] getColor() {
        return color;
    }

    /**
     * Enables or disables <i>fogging</i>
     *
     * @param enable true to enable fogging, false to disable it
     */
    public final void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Sets the specific fog equation that is used
     *
     * @param fogMode one of {@link #LINEAR_FOG}, {@link #EXP_FOG} , {@link #EXP2_FOG}
     */
    public final void setFogMode(int fogMode) {
        // Unknown modes are ignored here and the current mode is kept, unlike the constructors,
        // which fall back to LINEAR_FOG.
        if((fogMode == LINEAR_FOG) 
            || (fogMode == EXP_FOG)
            || (fogMode == EXP2_FOG)){
            this.fogMode = fogMode;
        }
    }

    /**
     * Sets the fog value used to define density of the fog. If the value is
     * greater than 1.0F, the density of the fog is set to 1.0F, if the value is
     * less than 0.0F, the density of the fog is set to 0.0F.
     *
     * @param fogDensity used to define density of the fog. The value should be
     * in the range [0.0F, 1.0F]
     */
    public final void setFogDensity(float fogDensity) {
        if(fogDensity > 1.0F){
            this.fogDensity = 1.0F;
        } else if(fogDensity < 0.0F){
            this.fogDensity = 0.0F;
        } else {
            this.fogDensity = fogDensity;
        }
    }

    /**
     * Sets the distance from camera where fogging begin
     *
     * @param fogStart the distance from camera where fogging begin
     */
    public final void setFogStart(float fogStart) {
        this.fogStart = fogStart;
    }

    /**
     * Sets the distance from camera where fogging end
     *
     * @param fogEnd the distance from camera where fogging end
     */
    public final void setFogEnd(float fogEnd) {
        this.fogEnd = fogEnd;
    }

    /**
     * Sets the actual fog color
     *
     * @param r the red component of the color
     * @param g the green component of the color
     * @param b the blue component of the color
     * @param a the alpha component of the color
     */
    public final void setColor(float r, float g, float b, float a) {
        this.color[0] = r;
        this.color[1] = g;
        this.color[2] = b;
        this.color[3] = a;
    }

    /**
     * Sets all the FogState attributes. If the fogDensity value is greater than
     * 1.0F, the density of the fog is set to 1.0F, if the value is less than
     * 0.0F, the density of the fog is set to 0.0F.
     *
     * @param enable true to enable fogging, false to disable it
     * @param fogMode define how density of the fog grows. Could be
     * {@link #LINEAR_FOG}, {@link #EXP_FOG}, {@link #EXP2_FOG}, other values
     * won't have any effect on the real fog mode
     * @param fogDensity used to define density of the fog. The value should be
     * in the range [0.0F, 1.0F].
     * @param fogStart the distance from camera where fogging begin
     * @param fogEnd the distance from camera where fogging end
     * @param fogColor define the actual fog color, as a vector of four float
     * values defined as RGBA.
     */
    public final void setFogging(boolean enable, int fogMode, float fogDensity, float fogStart, float fogEnd, float[] fogColor) {
        this.enable = enable;

        if((fogMode == LINEAR_FOG) 
            || (fogMode == EXP_FOG)
            || (fogMode == EXP2_FOG)){
            this.fogMode = fogMode;
        }

        if(fogDensity > 1.0F){
            this.fogDensity = 1.0F;
        } else if(fogDensity < 0.0F){
            this.fogDensity = 0.0F;
        } else {
            this.fogDensity = fogDensity;
        }
        
        this.fogStart = fogStart;
        this.fogEnd = fogEnd;
        // The whole array reference is replaced, rather than components being copied as setColor
        // does.
        this.color = fogColor;
    }

    /**
     * Verifies if two FogState objects are equivalents or not.
     *
     * @param obj the obj to test
     * @return true if the two objects has the same <i>fog</i>,
     * <i>fogDensity</i>, <i>fogMode</i>, <i>fogStart</i>, <i>fogEnd</i>, and
     * <i>color</i> attribute, false otherwise.
     */
    public final boolean equals(RenderState obj){
        if(!(obj instanceof FogState)){
            return false;
        }

        if(this == obj){
            return true;
        }

        FogState af = (FogState) obj;

        // Density, start and end are compared exactly as floats; the color is compared element by
        // element.
        return (enable == af.enable) && (fogMode == af.fogMode)
            && (fogDensity == af.fogDensity) && (fogStart == af.fogStart)
            && (fogEnd == af.fogEnd) && Arrays.equals(color, af.color);
    }

    public final void applyRenderState(GL10 gl) {

        // state slot 0: fogging
        boolean enabledFog = RSStateController.queryState(FOG_ENABLE);

        // Slot 0 caches the fog on/off flag. When firstRun[0] is false, the command is sent even
        // if the cached value matches.
        if (enable && (!enabledFog || !RSStateController.firstRun[FOG_ENABLE])) {
            gl.glEnable(GL10.GL_FOG);
            RSStateController.setState(FOG_ENABLE, true);
        } else if (!enable && (enabledFog || !RSStateController.firstRun[FOG_ENABLE])) {
            gl.glDisable(GL10.GL_FOG);
            RSStateController.setState(FOG_ENABLE, false);
        }

        // Fog parameters are sent only while fog is enabled. Slots 20 to 24 keep the last values
        // sent, so re-enabling with the same values sends no parameter commands.
        if (enable) {

            //enabling fogging and build fog parameters (variable slots 20 to 24)
            boolean queryRFM = RSStateController.queryVariable(FOG_MODE, fogMode);

            if (fogMode == LINEAR_FOG && !queryRFM) {
                // glFogx takes the GL enum as a fixed-point integer parameter, which is how fog
                // mode constants are passed.
                gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
                RSStateController.setVariable(FOG_MODE, fogMode);
            } else if (fogMode == EXP_FOG && !queryRFM) {
                gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP);
                RSStateController.setVariable(FOG_MODE, fogMode);
            } else if (fogMode == EXP2_FOG && !queryRFM) {
                gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_EXP2);
                RSStateController.setVariable(FOG_MODE, fogMode);
            }

            boolean queryFD = RSStateController.queryVariable(FOG_DENSITY, fogDensity);

            if (!queryFD) {
                // Density is used only by the EXP and EXP2 equations, but it is sent whatever the
                // mode is.
                gl.glFogf(GL10.GL_FOG_DENSITY, fogDensity);
                RSStateController.setVariable(FOG_DENSITY, fogDensity);
            }

            boolean queryFS = RSStateController.queryVariable(FOG_START, fogStart);

            if (!queryFS) {
                // Start and end are used only by the LINEAR equation. With the defaults 0 and 1,
                // linear fog becomes fully opaque 1 unit from the eye.
                gl.glFogf(GL10.GL_FOG_START, fogStart);
                RSStateController.setVariable(FOG_START, fogStart);
            }

            boolean queryFE = RSStateController.queryVariable(FOG_END, fogEnd);

            if (!queryFE) {
                gl.glFogf(GL10.GL_FOG_END, fogEnd);
                RSStateController.setVariable(FOG_END, fogEnd);
            }

            boolean queryFC = RSStateController.queryVariable(CURRENT_FOG_COLOR, color);

            if (!queryFC) {
                // glFogfv reads four floats starting at offset 0, so the color array must hold at
                // least four RGBA entries.
                gl.glFogfv(GL10.GL_FOG_COLOR, color, 0);
                RSStateController.setVariable(CURRENT_FOG_COLOR, color);
            }
        }
    }
}
