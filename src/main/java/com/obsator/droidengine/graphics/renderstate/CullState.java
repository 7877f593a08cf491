package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import static com.obsator.droidengine.graphics.RSStateController.CULL_ENABLE;
import static com.obsator.droidengine.graphics.RSStateController.FRONT_FACE;
import static com.obsator.droidengine.graphics.RSStateController.FACE_TO_CULL;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents the property which controls face culling of an object faces.
 * Face culling is used to specify that <i>back faces</i> and/or <i>front faces</i>
 * of an object are <i>culled</i> (discarded), so that after this primitives are
 * no more sent into the graphic pipeline.
 * <br><br>
 * Before rendering a mesh, the CullState property is enabled or disabled. If it
 * is enabled depending on the culling property, <i>back faces</i> and/or <i>front
 * faces</i> of the mesh are discarded after the clipping and projecting step.
 */
public final class CullState extends RenderState {

    /**
     * Defines <i>front faces culling</i>.
     */
    public static final int CULL_FRONT = 2;
    /**
     * Defines <i>back faces culling</i>.
     */
    public static final int CULL_BACK = 3;
    /**
     * Defines <i>all faces culling</i>.
     */
    public static final int CULL_ALL = 4;
    
    /**
     * Defines front face as front face with <i>counter clockwise</i> winding
     */
    public static final int FACE_CCW = 0;
    /**
     * Defines front face as front face with <i>clockwise</i> winding
     */
    public static final int FACE_CW = 1;
    
    /**
     * Culling starts disabled; front faces default to counter-clockwise and culled faces default
     * to back.
     */
    private boolean enable;
    private int frontFace;
    private int faceToCull;

    public CullState() {
        this.enable = false;
        this.frontFace = FACE_CCW;
        this.faceToCull = CULL_BACK;
    }

    public CullState(boolean enable) {
        this.enable = enable;
        this.frontFace = FACE_CCW;
        this.faceToCull = CULL_BACK;
    }

    /**
     * Creates a new CullState object
     * 
     * @param enable true to enable face culling, false to disable face culling
     * @param frontFace indicate the front face of a primitive. Values could be
     * {@link #FACE_CCW} for <i>counter clockwise</i> or {@link #FACE_CW} for
     * <i>clockwise</i>, other values will set {@link #FACE_CCW}.
     * @param faceToCull specifies that front or back faces should be discarded.
     * The value could be {@link #CULL_FRONT}, {@link #CULL_BACK}, {@link #CULL_ALL}
     * , other values will set {@link #CULL_BACK}.
     */
    public CullState(boolean enable, int frontFace, int faceToCull) {
        this.enable = enable;

        // An invalid winding falls back to FACE_CCW here, whereas setFrontFace and setFaceCulling
        // ignore invalid values and keep the current one.
        if((frontFace == FACE_CCW) 
            || (frontFace == FACE_CW)){
            this.frontFace = frontFace;
        } else {
            this.frontFace = FACE_CCW;
        }

        if((faceToCull == CULL_BACK) 
            || (faceToCull == CULL_ALL)
            || (faceToCull == CULL_FRONT)){
            this.faceToCull = faceToCull;
        } else {
            this.faceToCull = CULL_BACK;
        }
    }

    /**
     * Verifies if two CullState objects are equivalents or not.
     * 
     * @param obj the obj to test
     * @return true if the two objects has the same <i>face culling</i>, <i>front
     * face</i> and <i>face to cull</i> attribute, false otherwise.
     */
    public final boolean equals(RenderState obj){
        if(!(obj instanceof CullState)){
            return false;
        } 

        if(this == obj){
            return true;
        }

        CullState rs = (CullState) obj;

        // All three fields are compared, even when culling is disabled and frontFace and
        // faceToCull have no GL effect.
        return (enable == rs.enable) && (frontFace == rs.frontFace) 
            && (faceToCull == rs.faceToCull);
    }

    /**
     * Gets a boolean value that indicates whether the <i>face culling</i> is
     * enable
     * 
     * @return true if face culling is enable, false otherwise.
     */
    public final boolean isEnable() {
        return enable;
    }

    /**
     * Gets a integer that indicates which faces should be culled.
     * 
     * @return one of {@link #CULL_FRONT}, {@link #CULL_BACK} or {@link #CULL_ALL}
     */
    public final int getFaceToCull() {
        return faceToCull;
    }

    /**
     * Gets a integer that specifies if the front face of a primitive is a
     * counter clockwise face or a clockwise face.
     * 
     * @return one of {@link #FACE_CCW} or {@link #FACE_CW}
     */
    public final int getFrontFace() {
        return frontFace;
    }

    /**
     * Enables or disables <i>face culling</i>
     *
     * @param enable true to enable face culling, false to disable it
     */
    public final void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Sets front face culling rule.
     *
     * @param frontFace the front face parameter, could be {@link #FACE_CCW} or
     * {@link #FACE_CW}, other values are ignored
     */
    public final void setFrontFace(int frontFace) {
        if((frontFace == FACE_CCW) || (frontFace == FACE_CW)){
            this.frontFace = frontFace;
        }
    }

    /**
     * Sets which faces should be culled.
     * 
     * @param faceToCull one of {@link #CULL_FRONT}, {@link #CULL_BACK} or
     * {@link #CULL_ALL}, other values are ignored
     */
    public final void setFaceToCull(int faceToCull) {
        if((faceToCull == CULL_BACK) 
            || (faceToCull == CULL_ALL)
            || (faceToCull == CULL_FRONT)){
            this.faceToCull = faceToCull;
        }
    }

    /**
     * Sets all the CullState attributes
     * 
     * @param enable true to enable face culling, false to disable face culling
     * @param frontFace used to specify front face of a primitive. Values could
     * be {@link #FACE_CCW} or {@link #FACE_CW}, other values won't have any
     * effect on front face.
     * @param faceToCull which faces should be culled. Values could be
     * {@link #CULL_FRONT}, {@link #CULL_BACK} , {@link #CULL_ALL}, other values
     * won't have any effect on face culling.
     */
    public final void setFaceCulling(boolean enable, int frontFace, int faceToCull) {
        this.enable = enable;
        
        if((frontFace == FACE_CCW) || (frontFace == FACE_CW)){
            this.frontFace = frontFace;
        }

        if((faceToCull == CULL_FRONT)
            || (faceToCull == CULL_BACK) 
            || (faceToCull == CULL_ALL)){
            this.faceToCull = faceToCull;
        }
    }

    /**
     * Slot 2 holds the culling on/off flag; variable slots 18 and 19 hold the winding and the face
     * to cull.
     */
    public final void applyRenderState(GL10 gl) {

        // state slot 2: face culling
        boolean enableFaceCull = RSStateController.queryState(CULL_ENABLE);

        //enabling or disabling face culling
        if (enable && (!enableFaceCull || !RSStateController.firstRun[CULL_ENABLE])) {
            gl.glEnable(GL10.GL_CULL_FACE);
            RSStateController.setState(CULL_ENABLE, true);
        } else if (!enable && (enableFaceCull || !RSStateController.firstRun[CULL_ENABLE])) {
            gl.glDisable(GL10.GL_CULL_FACE);
            RSStateController.setState(CULL_ENABLE, false);
        }

        // Winding and face selection are sent only while culling is enabled. While it is disabled,
        // slots 18 and 19 keep the last values sent.
        if (enable) {
            //specify the front face (variable slot 18)
            boolean queryFFace = RSStateController.queryVariable(FRONT_FACE, frontFace);

            if (frontFace == FACE_CCW && !queryFFace) {
                //FRONT : COUNTER CLOCKWISE
                gl.glFrontFace(GL10.GL_CCW);
                RSStateController.setVariable(FRONT_FACE, frontFace);
            } else if (frontFace == FACE_CW && !queryFFace) {
                //FRONT : CLOCKWISE
                gl.glFrontFace(GL10.GL_CW);
                RSStateController.setVariable(FRONT_FACE, frontFace);
            }

            //specify what is culling (variable slot 19)
            boolean queryFaceToCull = RSStateController.queryVariable(FACE_TO_CULL, faceToCull);

            if (faceToCull == CULL_FRONT && !queryFaceToCull) {
                gl.glCullFace(GL10.GL_FRONT);
                RSStateController.setVariable(FACE_TO_CULL, faceToCull);
            } else if (faceToCull == CULL_BACK && !queryFaceToCull) {
                gl.glCullFace(GL10.GL_BACK);
                RSStateController.setVariable(FACE_TO_CULL, faceToCull);
            } else if (faceToCull == CULL_ALL && !queryFaceToCull) {
                // GL_FRONT_AND_BACK discards every polygon, although points and lines are still
                // drawn.
                gl.glCullFace(GL10.GL_FRONT_AND_BACK);
                RSStateController.setVariable(FACE_TO_CULL, faceToCull);
            }
        }
    }
}
