package com.obsator.droidengine.graphics;

import android.opengl.Matrix;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.utility.Vector3D;

/**
 * Class used to determine points into 3D space via a 2D touch input from the screen.<br>
 * This class uses only one Ray object which its properties change accordingly.<p>
 * Program must call {@link PickerRay#setScreenCoordinates(float, float)} to set the touch input point first,<p>
 * and call {@link PickerRay#enable(boolean)} passing true to enable it.
 * 
 * @see BRay
 * @see Camera
 * @see Node
 * 
 */
public final class PickerRay{
	
	/**The Ray instance that will be used to fire as a projectile towards the direction the user points at*/
	private static BRay pickerRay;
	/**The Node that will contain the Ray*/
	private static Node pickerNode;
	/**Stores the user input coordinates in screen coordinates*/
	private static float[] coords;
	/**Flags the ray as enabled or not*/
	private static boolean enabled;
	/**The viewport of the Camera*/
	private static int[] viewport;
	/**A point on the screen expressed in 3D coordinates*/
	private static float[] nearPoint, farPoint;
	
	/**
	 * Reused for every update to hold the normalised ray direction.
	 */
	private static Vector3D direction;
	
	/**
	 * Initialises the object.<p>
	 * To be called once.
	 */
	public static final void init(){
		//create the node to hold the bounding ray
		pickerNode = new Node("pickerNode");
		//create the first and only Ray instance to be used
		pickerRay = new BRay(BoundingVolume.DYNAMIC, "pickerRay", new Vector3D(0, 0, -1));
		//the ray has not yet been enabled
		enabled = false;
		//initialise touch coordinates
		coords = new float[]{0, 0, 0};
		//initialise the viewport
		viewport = new int[]{Camera.getXBorder(), Camera.getYBorder(), Camera.getWidth(), Camera.getHeight()};
		//initialise viewport points
		nearPoint = new float[4];
		// Viewport points get 4 components to hold the homogeneous result of gluUnProject.
		farPoint = new float[4];
		
		// This is replaced by setXYZ before it is used in update.
		direction = new Vector3D(2);
	}
	
	/**
	 * Resets the bounding ray's properties in every way.<p>
	 * The Ray will be removed from the Node.
	 */
	public static final void clear(){
		
		//remove the ray from the node
		if(pickerNode.findBoundByName("pickerRay") != null){
			// Removal is guarded so the ray is only detached when it is attached.
			pickerNode.removeBound(pickerRay);
		}
		//initialise the instance
		pickerRay.setDirection(new Vector3D(0, 0, -1));
		enabled = false;
		coords[0] = coords[1] = coords[2] = 0;
		viewport[0] = Camera.getXBorder();
		viewport[1] = Camera.getYBorder();
		viewport[2] = Camera.getWidth();
		viewport[3] = Camera.getHeight();
		nearPoint = new float[4];
		farPoint = new float[4];
		
		// This direction is not pushed to the ray; the ray itself was reset to (0, 0, -1) above.
		direction.setXYZ(0, 0, 1);
	}
	
	/**
	 * Enables/Disables the Ray.<p>
	 * The Ray is required to be attached to {@link Node}<p>
	 * Its direction is set by inversing the worldspace coordinates of the screen(2D) to a point in the 3D space and assigning it to the Direction
	 * of the Ray.<p>
	 * This allows the program to update the Ray simply by using {@link PickerRay#setScreenCoordinates(float, float)} to set its direction.<p>
	 * The Ray is only active when update() has been called.<p>
	 * @param value - true to enable it, false to disable it.
	 */
	public static final void enable(boolean value){
		
		enabled = value;
	}
	
	/**
	 * @return true of the Ray is enabled, false otherwise.
	 */
	public static final boolean isEnabled(){
		
		return enabled;
	}
	
	/**
	 * Sets the touch input coordinates from the screen.<p> 
	 * 
	 * These values are used by update()
	 * @param x - The horizontal
	 * @param y - And Vertical touch input coordinates from the screen.
	 */
	public static final void setScreenCoordinates(float x, float y){
		
		coords[0] = x;
		coords[1] = y;
	}
	
	/**
	 * Updates the Ray when it is active, or removes it from the attached Node when it is not active.
	 */
	public static final void update(){
		
		//If the ray has been disabled, then remove the ray from the hierarchy…
		if(!enabled){
			//remove the ray from the node
			if(pickerNode.findBoundByName("pickerRay") != null){
				// A disabled ray is detached every frame, so it never takes part in collisions.
				pickerNode.removeBound(pickerRay);
			}
			return;
		}
		
		//if we reached here, then take care of the ray…
		//Set the Ray…
		if(pickerNode.findBoundByName("pickerRay") == null){
			//Add the ray in the node as a bounding volume
			pickerNode.setBound(pickerRay);
		}
		
		//update the viewport (it may have been changed)
		viewport[0] = Camera.getXBorder();
		// The viewport is read again each update because the camera size and borders may have
		// changed.
		viewport[1] = Camera.getYBorder();
		viewport[2] = Camera.getWidth();
		viewport[3] = Camera.getHeight();

		float[] modelMatrix = null, projMatrix = null;
		//get the projection matrix
		SceneGraph.mg.getCurrentProjection(SceneGraph.mGL);
		// The projection is read before the model view; both are read from the current GL state.
		projMatrix = SceneGraph.mg.mProjection;
		//get the model matrix
		SceneGraph.mg.getCurrentModelView(SceneGraph.mGL);
		modelMatrix = SceneGraph.mg.mModelView;
		
		//unproject the coordinates to get a point into the 3D space
        nearPoint = gluUnProject(coords[0], viewport[3] - coords[1], 0, modelMatrix, projMatrix, viewport);
        // Screen y is flipped with viewport[3] minus y. Depth 0 gives the near plane point and
        // depth 1 the far plane point; the ray runs from near towards far.
        farPoint = gluUnProject(coords[0], viewport[3] - coords[1], 1, modelMatrix, projMatrix, viewport);
        
        //set the final origin
        pickerRay.finalPosition = nearPoint;
        
        //get the normalized direction and assign it to the Ray direction
        direction.setXYZ(farPoint[0] - nearPoint[0], farPoint[1] - nearPoint[1], farPoint[2] - nearPoint[2]);
        // Normalising gives a unit direction; for example a difference of (0, 0, -10) becomes (0,
        // 0, -1).
        direction.normalize();
        pickerRay.setDirection(direction);
        
        //send coordinates to the Messenger
        Messenger.send("Picker-Coords", null);
	}
	
	/**
	 * Transforms a point on the screen to 3D coordinates.
	 * @param winx - The x coordinate of the touch in pixels as a float
	 * @param winy - The y coordinate of the touch in pixels as a float
	 * @param winz - The depth of the projection as a float
	 * @param model - The current model view of the Camera as 16-component float array
	 * @param proj - The current projection of the Camera as 16-component float array
	 * @param view - The current viewport of the Camera as 4-component int array
	 * @return The world coordinates of the projected screen point in 3D space as a 4-component float array, or null if w is 0
	 */
	private static float[] gluUnProject(float winx, float winy, float winz, float[] model, float[] proj, int[] view){
	    float[] modelProject = new float[16];
	    float[] finalMatrix = new float[16];
	    float[] in = new float[4];
	    float[] out = new float[4];
	
	    // Maps pixels to normalised device coordinates from -1 to 1; for example winx 240 with
	    // view x 0 and width 480 gives 0.
	    in[0] = (winx - view[0]) * 2f / view[2] - 1;
	    in[1] = (winy - view[1]) * 2f / view[3] - 1;
	    // Depth 0 to 1 maps to -1 to 1, so 0 is the near plane and 1 the far plane.
	    in[2] = 2 * winz - 1;
	    in[3] = 1;
	
	    // The result is proj times model, which is then inverted to map clip space back to world
	    // space.
	    Matrix.multiplyMM(modelProject, 0, proj, 0, model, 0);
	    Matrix.invertM(finalMatrix, 0, modelProject, 0);
	    Matrix.multiplyMV(out, 0, finalMatrix, 0, in, 0);
	    
	    // A zero w would divide by zero, so null is returned instead.
	    if (out[3] == 0){
	        return null;
	    }
	
	    // The perspective divide turns homogeneous coordinates into 3D points.
	    out[0] /= out[3];
	    out[1] /= out[3];
	    out[2] /= out[3];
	    
	    return out;
	}
	
	/**
	 * Converts the 2D screen coordinates of the touch into 3D world space.
	 * @return The 2D touch as a float array.
	 */
	public static float[] getWorldCoordinates(){
		
		float[] modelMatrix = null, projMatrix = null;
		
		//get the projection matrix
		SceneGraph.mg.getCurrentProjection(SceneGraph.mGL);
		projMatrix = SceneGraph.mg.mProjection;
		//get the model matrix
		SceneGraph.mg.getCurrentModelView(SceneGraph.mGL);
		modelMatrix = SceneGraph.mg.mModelView;
		
		//unproject the coordinates to get a point into the 3D space
        return gluUnProject(coords[0], viewport[3] - coords[1], 0, modelMatrix, projMatrix, viewport);
	}
}
