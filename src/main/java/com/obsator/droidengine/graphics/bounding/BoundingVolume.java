package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;

import com.obsator.droidengine.graphics.RSStackHandler;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Sphere;
import com.obsator.droidengine.graphics.primitive.Tile3D;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.CullState;
import com.obsator.droidengine.graphics.renderstate.FogState;
import com.obsator.droidengine.graphics.renderstate.HintState;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.MultiSampleState;
import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.renderstate.ShadeState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.graphics.renderstate.ZState;
import com.obsator.droidengine.graphics.transform.Transformation;
import com.obsator.droidengine.graphics.transform.Translation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class is the main class for bounding volumes in DroidEngine, other bounding volume
 * classes extends upon this class.
 */
public class BoundingVolume implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int SHOW_DEBUG_ONLY = 0;
    public static final int SHOW_ALWAYS = 1;
    public static final int SHOW_NEVER = 2;
    public static final int DYNAMIC = 0;
    public static final int STATIC = 1;

    /**
     * A homogeneous point with w = 1, so the matrix translation is applied in update(). update()
     * overwrites it in place, and getPosition() hands out this same array, so holders of it see
     * every later update.
     */
    public float[] finalPosition = {0.0f, 0.0f, 0.0f, 1.0f};

    protected String name;
    protected int type;

    protected Transformation transformations[];
    protected HashMap<String, String> tags;

    /** One of the shared debug geoms, left out when the volume is serialized. */
    protected transient Geom boundGeom;
    protected boolean selected;

    protected int showMode;

    /**
     * These are shared by every bounding volume. createDefaultBoundingGeoms() must have run before
     * drawBounding(), which casts renderStates[0] with no null check.
     */
    protected static Geom sphereGeom,boxGeom,quadGeom;
    protected static RenderState renderStates[];

    protected float[] scaleMatrix;
    /**
     * Index 3 stays 1 because setLocalTranslation writes only indices 0 to 2. Without that 1,
     * multiplyMV in update() would drop the matrix translation.
     */
    protected float startPosition[] = {0.0f, 0.0f, 0.0f, 1.0f};

    /**
     * Default constructor for a new bounding volume.
     */
    public BoundingVolume() {
        type = STATIC;
        name = "NONE";
        boundGeom = null;
        // Slots are fixed by role. Slot 3 holds the Translation written by setLocalTranslation.
        transformations = new Transformation[6];
        tags = new HashMap<String, String>();
        selected = false;
        showMode = SHOW_DEBUG_ONLY;
    }

    /**
     * This is overloaded constructor for bounding volume, this allows name and type set if wanted.
     * @param type The type for this bounding volume.
     * @param name The name for this bounding volume.
     */
    public BoundingVolume(int type, String name) {
        this.type = type;
        this.name = name;
        boundGeom = null;
        transformations = new Transformation[6];
        tags = new HashMap<String, String>();
        selected = false;
        showMode = SHOW_DEBUG_ONLY;
    }

    /**
     * This method is used when debugging is turned on, the debugging render states and the
     * debugging volumes are created.
     */
    public static final void createDefaultBoundingGeoms() {
        // If any shared object is missing, all of them are rebuilt, which replaces any colour
        // change made on renderStates[0]. Once all exist, later calls do nothing.
        if(sphereGeom == null || boxGeom == null || quadGeom == null || renderStates == null) {
            sphereGeom = new Sphere("BSphereGeom", 1.0f, true);
            boxGeom = new Tile3D("BBoxGeom");
            quadGeom = new Quad("BQuadGeom");
            // Each slot index has a fixed meaning, and slots 2 and 3 are left null on purpose.
            renderStates = new RenderState[11];
            // Green at alpha 0.4 is the default colour. drawBounding() restores exactly these
            // values, so a change here must be made there too.
            renderStates[0] = new MultiColorState(0.0f,1.0f,0.0f,0.4f);
            renderStates[1] = new CullState(false);
            renderStates[2] = null;
            renderStates[3] = null;
            renderStates[4] = new ShadeState(ShadeState.SHADE_SMOOTH);
            renderStates[5] = new ZState();
            renderStates[6] = new TextureState();
            renderStates[7] = new FogState();
            renderStates[8] = new MultiSampleState();
            renderStates[9] = new HintState();
            renderStates[10] = new AlphaState(false,true);
        }
    }

    /**
     * Returns the position or translation of the bounding volume
     * @return the position stored in a float array that holds x, y and z.
     */
    public final float[] getPosition() {
        return finalPosition;
    }

    /**
     * This method sets the local translation for the bounding volume.
     * @param vector The values for the translation should be stored in index 0,1 and 2.
     * @note The translation is relative to the node this volume is attached.
     */
    public final void setLocalTranslation(float vector[]) {
        startPosition[0] = vector[0];
        startPosition[1] = vector[1];
        startPosition[2] = vector[2];
        // The existing Translation is reused rather than replaced. The cast assumes slot 3 only
        // ever holds a Translation.
        if (transformations[3] != null) {
            ((Translation) transformations[3])
                    .setTranslation(vector[0], vector[1], vector[2]);
        } else {
            transformations[3] = new Translation(false, vector[0], vector[1], vector[2]);
        }
    }

    /**
     * Returns the local translation of the bounding volume relative to the node this
     * node this volume is attached.
     * @return the local translation in a float array stored in index 0, 1 and 2.
     */
    public final float[] getLocalTranslation(){
        // This returns the internal array, not a copy. Writing into it changes the start point
        // used by update() but not the Translation in slot 3.
        return startPosition;
    }

    /**
     * Sets the type of the bounding volume, this can be either DYNAMIC or STATIC.
     * @param value the value for the type, see above for possible values.
     */
    public final void setType(int value) {
        type = value;
    }

    /**
     * Returns the type of the bounding volume.
     * @return the type of the bounding volume.
     */
    public final int getType() {
        return type;
    }

    /**
     * Sets the name of the bounding volume.
     * @param value the new name for the bounding volume.
     */
    public final void setName(String value) {
        name = value;
    }

    /**
     * Returns the name of the bounding volume.
     * @return The volumes name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the selected status of the bounding volume. This is mainly used while debugging is active
     * @param state The selected status of the bounding volume.
     */
    public final void setSelected(boolean state) {
        selected = state;
    }

    /**
     * Returns the selected state of the bounding volume.
     * @return A boolean value which represents the selected state.
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * Sets the display method for this bounding volume.
     * @param state This integer represents can be SHOW_NEVER,SHOW_ALWAYS or SHOW_DEBUG_ONLY.
     */
    public final void showMode(int state) {
        // Any value other than the three modes is ignored, and the previous mode stays.
        if(state == SHOW_DEBUG_ONLY || state == SHOW_ALWAYS || state == SHOW_NEVER)
            showMode = state;
    }

    /**
     * Returns the display method of this bounding volume
     * @return This integer can be SHOW_NEVER, SHOW_ALWAYS or SHOW_DEBUG_ONLY.
     */
    public final int getShowMode() {
        return showMode;
    }

    /**
     * This method renders the bounding volume to the screen, the parameter passed is
     * the matrix which used to transform the bounding volume.
     * @param gl This is the main rendering context.
     * @param matrix This is the matrix used transform the bounding volume.
     */
    public final void drawBounding(GL10 gl, float[] matrix) {

        // A volume shown always while the global bounding display is off is drawn cyan at alpha
        // 0.2, to tell it apart from debug volumes.
        if (showMode == SHOW_ALWAYS && !SceneGraph.isShowBoundingOn())
            ((MultiColorState) renderStates[0]).setColor(0.0f,1.0f,1.0f,0.2f);

        // This comes after the cyan step, so a selected volume is always red.
        if (selected)
            ((MultiColorState) renderStates[0]).setColor(1.0f,0.0f,0.0f,0.4f);

        // States are pushed before the matrix and popped after it. glLoadIdentity discards the
        // current modelview, so matrix must be the complete transform.
        RSStackHandler.pushState(renderStates);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glMultMatrixf(matrix,0);
        if (boundGeom != null)
            boundGeom.drawGeom(gl, renderStates, transformations, null, false);
        gl.glPopMatrix();
        RSStackHandler.popState(gl);

        // renderStates is shared by all volumes, so the default green is put back here. This
        // condition must match the two colour changes above.
        if ((showMode == SHOW_ALWAYS && !SceneGraph.isShowBoundingOn()) || selected)
            ((MultiColorState) renderStates[0]).setColor(0.0f,1.0f,0.0f,0.4f);
    }

    /**
     * This method updates or transforms the bounding volume.
     * @param matrix The matrix to transform the volume by.
     */
    public void update(float[] matrix) {
        // The local start point is moved into world space. Example: start (1,0,0,1) and a matrix
        // translating by (0,2,0) give finalPosition (1,2,0,1).
        Matrix.multiplyMV(finalPosition, 0, matrix, 0, startPosition, 0);
    }

    /**
     * This method updates or transforms the bounding volume by the first matrix.
     * @param matrix1 The matrix to transform the volume by.
     * @param matrix2 Not used by this base class.
     */
    public void update(float[] matrix1, float[] matrix2) {
        Matrix.multiplyMV(finalPosition, 0, matrix1, 0, startPosition, 0);
    }

    /**
     * This method is used to check if this bounding volume intersects with a given volume.
     * @param other This is the other bounding volume which to check intersection of.
     * @return A boolean representing if two bounding volumes intersect or not.
     */
    public boolean intersect(BoundingVolume other) {
        // The base class never reports an intersection; subclasses supply the test.
        return false;
    }

    /**
     * Returns true if the bounding volume has a given tag by name.
     * @param tagName Name of the tag to check for existance.
     * @return The answer to the existance of the tag.
     */
    public final boolean hasTag(String tagName) {
        return tags.containsKey(tagName);
    }

    /**
     * This function removes the given tag for this bounding volume.
     * @param tagName The name of the tag to remove.
     */
    public final void removeTag(String tagName) {
        tags.remove(tagName);
    }

    /**
     * Removes all tags from this bounding volume.
     */
    public final void clearTags() {
        tags.clear();
    }

    /**
     * This function returns all the tags that are stored for this given bounding volume.
     * @return The tags for the bounding volume.
     */
    public final Set<String> getTags() {
        // This is a live view of the map, so removing a key from it also removes that tag.
        return  tags.keySet();
    }

    /**
     * Adds tag by name, and value. If the tag already exists it is updated with the
     * new value.
     * @param name Name of the tag.
     * @param value Value of the tag.
     */
    public final void setTag(String name, String value) {
        tags.put(name, value);
    }

    /**
     * This returns the tag value given the tag name.
     * @param name Name of the tag which value to get.
     * @return The value for the given tag.
     */
    public final String getTagValue(String name) {
        return tags.get(name);
    }

}
