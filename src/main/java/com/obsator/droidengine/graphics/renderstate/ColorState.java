package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import static com.obsator.droidengine.graphics.RSStateController.DITHER_ENABLE;
import static com.obsator.droidengine.graphics.RSStateController.COLOR_ARRAY_ENABLE;
import static com.obsator.droidengine.graphics.RSStateController.CURRENT_COLOR;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents the property which controls vertex coloring of an object. When
 * this property is applied to an object, all its vertices will have a constant
 * color value. This property is a simpler one because it has a color to deal
 * with, and it offers a basic way to change the color of an object
 * in time.
 */
public class ColorState extends RenderState {

    /**
     * Defines a red color constant. It can be used with
     * {@link #setColor(int)} method.
     */
    public static final int COLOR_RED = 0;
    /**
     * Defines a green color constant. It can be used with
     * {@link #setColor(int)} method.
     */
    public static final int COLOR_GREEN = 1;
    /**
     * Defines a blue color constant. It can be used with
     * {@link #setColor(int)} method.
     */
    public static final int COLOR_BLUE = 2;
    /**
     * Defines a yellow color constant. It can be used with
     * {@link #setColor(int)} method.
     */
    public static final int COLOR_YELLOW = 3;
    /**
     * Defines a magenta color constant. It can be used with
     * {@link #setColor(int)} method.
     */
    public static final int COLOR_MAGENTA = 4;
    /**
     * Defines a cyan color constant. It can be used with
     * {@link #setColor(int)} method.
     */
    public static final int COLOR_CYAN = 5;
    /**
     * Defines a white color constant. It can be used with
     * {@link #setColor(int)} method.
     */
    public static final int COLOR_WHITE = 6;
    /**
     * Defines a black color constant. It can be used with
     * {@link #setColor(int)} method.
     */
    public static final int COLOR_BLACK = 7;
    /**
     * Defines a custom color constant, returned by {@link #getDefaultColor()}
     * when the color is not one of the default colors.
     */
    public static final int COLOR_OTHER = 8;
    /**
     * It is used when adding a color to another one defined as a vector
     * of four float color components.
     *
     * @see #changeColor(int, float, float, float, float)
     */
    public static final int COLOR_ADD = 9;
    /**
     * It is used when subtracting a color another one defined as a vector
     * of four float color components.
     *
     * @see #changeColor(int, float, float, float, float)
     */
    public static final int COLOR_SUB = 10;
    /**
     * Protected so that subclasses can read and set dithering directly; it is included in equals.
     */
    protected boolean dithering;
    /**
     * Always four RGBA components. setColor and changeColor modify this same array in place rather
     * than replacing it.
     */
    private float[] color;

    public ColorState() {
        // The default is opaque white, so an unconfigured state leaves vertex colors unmodulated.
        this.color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
        this.dithering = false;
    }

    /**
     * Creates a new ColorState object.
     *
     * @param red   the red component of the color
     * @param green the green component of the color
     * @param blue  the blue component of the color
     * @param alpha the alpha component of the color
     */
    public ColorState(float red, float green, float blue, float alpha) {
        this.color = new float[]{red, green, blue, alpha};
        this.dithering = false;
    }

    /**
     * Used to create a ColorState object using default colors.
     *
     * @param defaultColor should be one of {@link #COLOR_RED}, {@link #COLOR_GREEN},
     *                     {@link #COLOR_BLUE}, {@link #COLOR_YELLOW}, {@link #COLOR_MAGENTA},
     *                     {@link #COLOR_CYAN}, {@link #COLOR_WHITE}, {@link #COLOR_BLACK} other
     *                     values will cause a white color
     */
    public ColorState(int defaultColor) {
        // An unknown code matches no case and leaves color null. The null check after the switch
        // then falls back to white so that something is still drawn.
        switch (defaultColor) {
            case COLOR_RED:
                color = new float[]{1.0F, 0.0F, 0.0F, 1.0F};
                break;
            case COLOR_GREEN:
                color = new float[]{0.0F, 1.0F, 0.0F, 1.0F};
                break;
            case COLOR_BLUE:
                color = new float[]{0.0F, 0.0F, 1.0F, 1.0F};
                break;
            case COLOR_YELLOW:
                color = new float[]{1.0F, 1.0F, 0.0F, 1.0F};
                break;
            case COLOR_MAGENTA:
                color = new float[]{1.0F, 0.0F, 1.0F, 1.0F};
                break;
            case COLOR_CYAN:
                color = new float[]{0.0F, 1.0F, 1.0F, 1.0F};
                break;
            case COLOR_WHITE:
                color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
                break;
            case COLOR_BLACK:
                color = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
                break;
            default:
                break;
        }

        //in qualche modo metto il colore bianco se la modalità non esiste, sennò non visualizza niente
        if (color == null)
            color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};

        // Dithering starts off in every constructor; setDithering is the only way to turn it on.
        this.dithering = false;
    }

    /**
     * Verifies if two ColorState objects are equivalents or not.
     *
     * @param obj the obj to test
     * @return true if the two objects has the same <i>dithering</i> and
     *         <i>color</i> attribute, false otherwise.
     */
    public boolean equals(RenderState obj) {
        if (!(obj instanceof ColorState)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        ColorState rs = (ColorState) obj;
        // Compares RGBA element by element plus the dithering flag. Like the other states, this
        // overloads equals(Object) rather than overriding it.
        return Arrays.equals(color, rs.color) && (dithering == rs.dithering);

    }

    /**
     * Does some changes in the color. If you specify {@link #COLOR_ADD} adds
     * the given color to the original one. If you specify {@link #COLOR_SUB}
     * subtracts the given color to the original one.
     * <p>It has no effect otherwise.
     *
     * @param operation indicates the operation to apply. Could be {@link #COLOR_ADD}
     *                  or {@link #COLOR_SUB} others values will disable this method.
     * @param red       the red component of the color
     * @param green     the green component of the color
     * @param blue      the blue component of the color
     * @param alpha     the alpha component of the color
     * @see #COLOR_ADD
     * @see #COLOR_SUB
     */
    public void changeColor(int operation, float red, float green, float blue, float alpha) {
        //in base all'operazione da fare...
        switch (operation) {
            // Adds per component, then clamps only the upper end to 1. For example, 0.8 + 0.5
            // gives 1.0, while a negative input can push a component below 0.
            case COLOR_ADD: //aggiungo il colore alla base
                color[0] += red;
                color[1] += green;
                color[2] += blue;
                color[3] += alpha;
                //clamping dei valori, in modo da non andare oltre il limite
                if (color[0] > 1)
                    color[0] = 1;

                if (color[1] > 1)
                    color[1] = 1;

                if (color[2] > 1)
                    color[2] = 1;

                if (color[3] > 1)
                    color[3] = 1;

                break;
            // Subtracts per component, then clamps only the lower end to 0. For example, 0.3 - 0.5
            // gives 0, while a negative input can push a component above 1.
            case COLOR_SUB: //tolgo il colore dalla base
                color[0] -= red;
                color[1] -= green;
                color[2] -= blue;
                color[3] -= alpha;
                //clamping dei valori, in modo da non andare oltre il limite
                if (color[0] < 0)
                    color[0] = 0;

                if (color[1] < 0)
                    color[1] = 0;

                if (color[2] < 0)
                    color[2] = 0;

                if (color[3] < 0)
                    color[3] = 0;

                break;
        }
    }

    /**
     * Gets the color values. The return value is defined as a vector of
     * float color components defined as RGBA
     *
     * @return a vector of four float color components defined as RGBA
     */
    public float[] getColor() {
        // The internal array is returned, so a caller's changes affect what applyRenderState
        // sends.
        return color;
    }

    /**
     * Gets one of the previous default color
     *
     * @return one of {@link #COLOR_RED}, {@link #COLOR_GREEN}, {@link #COLOR_BLUE},
     *         {@link #COLOR_YELLOW}, {@link #COLOR_MAGENTA}, {@link #COLOR_CYAN},
     *         {@link #COLOR_WHITE}, {@link #COLOR_BLACK}, or {@link #COLOR_OTHER}
     *         if the color is not a default one
     */
    public final int getDefaultColor() {
        // These are exact float comparisons, so a color that is only nearly pure red (say, after
        // changeColor) reports COLOR_OTHER. Every named color also requires alpha to be exactly 1.
        if ((color[0] == 1.0f) && (color[1] == 0.0f) && (color[2] == 0.0f) && (color[3] == 1.0f)) {
            return COLOR_RED;
        } else if ((color[0] == 0.0f) && (color[1] == 1.0f) && (color[2] == 0.0f) && (color[3] == 1.0f)) {
            return COLOR_GREEN;
        } else if ((color[0] == 0.0f) && (color[1] == 0.0f) && (color[2] == 1.0f) && (color[3] == 1.0f)) {
            return COLOR_BLUE;
        } else if ((color[0] == 1.0f) && (color[1] == 1.0f) && (color[2] == 0.0f) && (color[3] == 1.0f)) {
            return COLOR_YELLOW;
        } else if ((color[0] == 1.0f) && (color[1] == 0.0f) && (color[2] == 1.0f) && (color[3] == 1.0f)) {
            return COLOR_MAGENTA;
        } else if ((color[0] == 0.0f) && (color[1] == 1.0f) && (color[2] == 1.0f) && (color[3] == 1.0f)) {
            return COLOR_CYAN;
        } else if ((color[0] == 0.0f) && (color[1] == 0.0f) && (color[2] == 0.0f) && (color[3] == 1.0f)) {
            // Black is checked before white; the two cannot both match, so the order does not
            // change the result.
            return COLOR_BLACK;
        } else if ((color[0] == 1.0f) && (color[1] == 1.0f) && (color[2] == 1.0f) && (color[3] == 1.0f)) {
            return COLOR_WHITE;
        }

        return COLOR_OTHER;
    }

    /**
     * Gets a boolean value that indicates whether the color <i>dithering</i> is enable
     *
     * @return true if the color dithering is enable, false otherwise.
     */
    public boolean isDitheringEnabled() {
        return dithering;
    }

    /**
     * Turn color dithering on or off
     *
     * @param dithering true to turn on, false to turn off
     */
    public void setDithering(boolean dithering) {
        this.dithering = dithering;
    }

    /**
     * Sets the color values
     *
     * @param red   the red component of the color
     * @param green the green component of the color
     * @param blue  the blue component of the color
     * @param alpha the alpha component of the color
     */
    public void setColor(float red, float green, float blue, float alpha) {
        this.color[0] = red;
        this.color[1] = green;
        this.color[2] = blue;
        this.color[3] = alpha;
    }

    /**
     * Used to change the color of the object using default colors.
     *
     * @param defaultColor should be one of {@link #COLOR_RED},
     *                     {@link #COLOR_GREEN}, {@link #COLOR_BLUE}, {@link #COLOR_YELLOW},
     *                     {@link #COLOR_MAGENTA}, {@link #COLOR_CYAN}, {@link #COLOR_WHITE},
     *                     {@link #COLOR_BLACK}. Other values have no effect.
     */
    public void setColor(int defaultColor) {
        // Overwrites all four components, including alpha set to 1. An unknown code leaves the
        // color untouched, unlike the int constructor, which falls back to white.
        switch (defaultColor) {
            case COLOR_RED:
                color[0] = 1.0F;
                color[1] = 0.0F;
                color[2] = 0.0F;
                color[3] = 1.0F;
                break;
            case COLOR_GREEN:
                color[0] = 0.0F;
                color[1] = 1.0F;
                color[2] = 0.0F;
                color[3] = 1.0F;
                break;
            case COLOR_BLUE:
                color[0] = 0.0F;
                color[1] = 0.0F;
                color[2] = 1.0F;
                color[3] = 1.0F;
                break;
            case COLOR_YELLOW:
                color[0] = 1.0F;
                color[1] = 1.0F;
                color[2] = 0.0F;
                color[3] = 1.0F;
                break;
            case COLOR_MAGENTA:
                color[0] = 1.0F;
                color[1] = 0.0F;
                color[2] = 1.0F;
                color[3] = 1.0F;
                break;
            case COLOR_CYAN:
                color[0] = 0.0F;
                color[1] = 1.0F;
                color[2] = 1.0F;
                color[3] = 1.0F;
                break;
            case COLOR_WHITE:
                color[0] = 1.0F;
                color[1] = 1.0F;
                color[2] = 1.0F;
                color[3] = 1.0F;
                break;
            case COLOR_BLACK:
                color[0] = 0.0F;
                color[1] = 0.0F;
                color[2] = 0.0F;
                color[3] = 1.0F;
                break;
            default: //gli altri casi li supero
                break;
        }
    }

    public void applyRenderState(GL10 gl) {
        //Dithering e' la riduzione del numero di colori, ad esempio il passaggio da RGB8 a RGB5 fa perdere alcuni colori
        //il problema e' che in base al formato usato dal frame buffer questi colori appaiono in modo diverso, così per evitare
        //questo problema si può far fare un po' di ottimizzazione ad opengl con il dithering attivato : glEnable(GL_DITHER)

        // state slot 1: dithering
        boolean enablingDithering = RSStateController.queryState(DITHER_ENABLE);

        // Slot 1 caches the dithering flag. When firstRun[1] is false, the command is sent even if
        // the cached value already matches.
        if (dithering && (!enablingDithering || !RSStateController.firstRun[DITHER_ENABLE])) {
            gl.glEnable(GL10.GL_DITHER);
            RSStateController.setState(DITHER_ENABLE, true);
        } else if (!dithering && (enablingDithering || !RSStateController.firstRun[DITHER_ENABLE])) {
            gl.glDisable(GL10.GL_DITHER);
            RSStateController.setState(DITHER_ENABLE, false);
        }


        // state slot 12: color vertex array
        boolean enableColorVertxArray = RSStateController.queryState(COLOR_ARRAY_ENABLE);

        // The per-vertex color array is always turned off so that the single glColor4f value below
        // applies to every vertex. It is skipped only when the cache says it is already off and
        // firstRun[12] is true.
        if (enableColorVertxArray || !RSStateController.firstRun[COLOR_ARRAY_ENABLE]) {
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            RSStateController.setState(COLOR_ARRAY_ENABLE, false);
        }

        // variable slot 16: current color
        if (!RSStateController.queryVariable(CURRENT_COLOR, color)) {
            gl.glColor4f(color[0], color[1], color[2], color[3]);
            // Slot 16 keeps the last color sent. Changing the array in place between applies is
            // still caught, because the query compares values.
            RSStateController.setVariable(CURRENT_COLOR, color);
        }

    }
}
