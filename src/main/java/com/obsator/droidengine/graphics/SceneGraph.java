package com.obsator.droidengine.graphics;

import android.app.Activity;
import android.content.Context;

import com.obsator.droidengine.core.StatUpdater;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.MatrixGrabber;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;

/**
 * Static holder for the root node, the GL wrapper and the per-frame debug counters; init must run
 * before any other method.
 */
public final class SceneGraph
{
	protected static boolean debug, showBounding;
	protected static int tempNodes, tempVisibleNodes, tempRenderStates, tempTriangles, tempVertex, tempTransformations;
	protected static int NUM_NODES, NUM_VISIBLE_NODES, NUM_RENDERSTATES, NUM_TRIANGLES, NUM_VERTEX, NUM_TRANSFORMATIONS;
	protected static MatrixTrackingGL mGL;
	public static MatrixGrabber mg;
	public static Node root;
	protected static Context ctx;
	
	
	public static final void init(Context context)
	{
		debug = false;
		showBounding = false;
		tempNodes = 0;
		tempVisibleNodes = 0;
		tempRenderStates = 0;
		tempTriangles = 0;
		tempVertex = 0;
		tempTransformations = 0;
		NUM_NODES = 0;
		NUM_VISIBLE_NODES = 0;
		NUM_RENDERSTATES = 0;
		NUM_TRIANGLES = 0;
		NUM_VERTEX = 0;
		NUM_TRANSFORMATIONS = 0;
		mGL = null;
		mg = new MatrixGrabber();
		root = new Node("root");
		ctx = context;
		
		// Applies the default render states to the new root before the default bounding,
		// texture-coordinate and color buffers are created.
		setRootToDefaults();
		BoundingVolume.createDefaultBoundingGeoms();
		TextureState.createDefaultTexCoordBuffers();
		MultiColorState.createDefaultMultiColorBuffers();
	}//end init()
	
	public static final void draw()
	{
		// In debug mode the counters are refreshed through nodeCount before drawing, and drawing
		// goes through debugDraw.
		if(debug)
		{
			root.nodeCount();
			root.debugDraw(mGL);
		}else{
			root.draw(mGL);
		}//end if
		
	}//end draw
	
	/**
	 * The push/pop pair leaves the caller's modelview matrix unchanged. The identity load makes
	 * bounds start from the origin, and the unit scale passed down means no extra scaling at the
	 * root.
	 */
	public static final void applyBoundsTransformations()
	{
		// Needs a GL set through setGL first; mGL is null after init or clear.
		mGL.glPushMatrix();
		mGL.glLoadIdentity();
		root.applyGlobalScale(1,1,1);
		root.applyBoundsTransformations(mGL);
		mGL.glPopMatrix();
	}//end applyBoundsTransformations()
	
	public static final void applyCullingTest()
	{
		root.applyCullingTest(mGL);
	}//end applyCullingTest()
	
	/**
	 * Applies the default render states to the root node.
	 */
	public static final void setRootToDefaults()
	{		
		root.setColor();
		root.setFaceCulling();
		root.setBackgroundColor();
		root.setPolygonRenderMode();
		root.setShadingModel();
		root.setDepthTest();
		root.setTexture();
		root.setFog();
		root.setAntialiasing();
		root.setHints();
		root.setTrasparency();
	}//end setRootToDefaults()
	
	/**
	 * Returns the number of nodes in the scene-graph.
	 * 
	 * @return
	 */
	public static final int getNodeCount()
	{
		return NUM_NODES;
	}//end getNodeCount()
	
	/**
	 * Returns the number of triangles currently being rendered to the scene.
	 * @return
	 */
	public static final int getTriangleCount()
	{
		return NUM_TRIANGLES;
	}//end getTriangleCount()
	
	/**
	 * Returns the number of vertices submitted to the renderer on the last frame of rendering.
	 * @return
	 */
	public static final int getVertexCount()
	{
		return NUM_VERTEX;
	}//end getVertexCount()
	
	/**
	 * Returns the number of Render-States in the scene-graph.
	 * 
	 * @return
	 */
	public static final int getRenderStateCount()
	{
		return NUM_RENDERSTATES;
	}//end getRenderStateCount()
	
	/**
	 * Returns the number of visible nodes being rendered.
	 * @return
	 */
	public static int getVisibleNodesCount()
	{
		return NUM_VISIBLE_NODES;
	}//end getVisibleNodesCount()
	
	/**
	 * Returns the number of Transformations in the scene-graph.
	 * @return
	 */
	public static int getTransformationsCount()
	{
		return NUM_TRANSFORMATIONS;
	}//end getTransformationsCount()
	
	/**
	 * Returns the parents (InstanceCount) of the given Geom(Primitive).
	 * 
	 * @param geom
	 * @return
	 */
	public static int getInstanceCount(Geom geom)
	{
		return root.getInstanceCount(geom);
	}//end getInstanceCount(Geom)
	
	/**
	 * Searches the scene-graph for and returns the first <code>Node</code> found for the given <code>String</code> name.
	 * If the <code>Node</code> cannot be found, <code>null</code> will be returned.  The search starts from the root
	 * <code>Node</code> and expands from there down the hierarchy of nodes.
	 * @param name
	 * @return
	 */
	public static final Node findNode(String name)
	{
		if(name == null)
		{
			return null;
		}//end if
		
		return root.findNode(name);
	}//end findNode(String)
	
	/**
	 * Returns false for a null node instead of searching the tree.
	 */
	public static final boolean findNode(Node node)
	{
		if(node == null)
		{
			return false;
		}//end if
		
		return root.findNode(node);
	}//end findNode(Node)
	
	/**
	 * Searches the scene-graph for and returns the first <code>Node</code> found with given <code>String</code> tag.
	 * If the <code>Node</code> cannot be found, <code>null</code> will be returned.  The search starts from the root
	 * <code>Node</code> and expands from there down the hierarchy of nodes.
	 * @param tag
	 * @return
	 */
	public static final Node findNodeByTag(String tag)
	{
		if(tag == null)
		{
			return null;
		}//end if
		
		return root.findNodeByTag(tag);
	}//end findNodeByTag(String)
	
	/**
	 * Searches the scene-graph for and returns the first <code>Geom</code> found with the given <code>String</code> name.
	 * If the <code>Geom</code> cannot be found, <code>null</code> will be returned.  The search starts from the root
	 * <code>Node</code> and expands from there down the hierarchy of nodes.
	 * @param name
	 * @return
	 */
	public static final Geom findGeom(String name)
	{
		if(name == null)
		{
			return null;
		}//end if
		
		return root.findGeom(name);
	}//end findGeom(String)
	
	/**
	 * Deletes the current scene-graph and <b>all</b> nodes contained therein.
	 * 
	 * @param clearTimers
	 * @param clearVBOs
	 * @param clearTextures
	 * @param clearCameras
	 */
	public static final void clearSceneGraph(boolean clearTimers, boolean clearVBOs, boolean clearTextures, boolean clearCameras)
	{		
		// Nodes are deleted before the render-state stack and cache are reset. The cache reset
		// means the next frame cannot skip a GL call by matching a value from the old scene.
		root.deleteNode();
		RSStackHandler.clearStack();	
		RSStateController.clearState();
		PickerRay.clear();
		
		if(clearTimers)
		{
			TimerManager.clear();
		}//end if
			
		if(clearVBOs)
		{
			VBOManager.clearVBOs();
		}//end if
		
		if(clearTextures)
		{
			TextureManager.clearTextures();
		}//end if
		
		if(clearCameras)
		{
			Camera.clear();
		}//end if
		
		// Only requests a collection; it does not guarantee that memory is freed.
		System.gc();
	}//end clearSceneGraph(boolean, boolean, boolean, boolean)
	
	/**
	 * Attempts to free any unused textures and VBO buffers.  Returns the amount of resources that were unused and freed.
	 * @return
	 */
	public static final int freeUnusedResources()
	{
		// Texture freeing needs the context given to init, so this fails after clear has set it to
		// null.
		int texturesFreed = TextureManager.freeUnusedTextures(ctx);
		int vbosFreed = VBOManager.freeUnusedVBOs();
		System.gc();
		return (texturesFreed+vbosFreed);
	}//end freeUnusedResources()
	
	/**
	 * Using this method will turn on or off the various "debugging" features
	 * of the SceneGraph.  By default, debugging and showBounding are disabled.  
	 * Turning debugging off also turns showBounding off and resets all counters
	 * (i.e. nodes, vertices, etc.).
	 * 
	 * @param debug
	 * @param showBounding
	 */
	public static final void setDebugMode(boolean debug, boolean showBounding)
	{
		SceneGraph.debug = debug;
		SceneGraph.showBounding = showBounding;
		
		// Turning debug off forces showBounding off even if true was passed, and zeroes every
		// counter.
		if(!debug)
		{
			SceneGraph.showBounding = false;
			tempNodes = 0;
			tempRenderStates = 0;
			tempTriangles = 0;
			tempVertex = 0;
			tempVisibleNodes = 0;
			tempTransformations = 0;
			NUM_NODES = 0;
			NUM_VISIBLE_NODES = 0;
			NUM_RENDERSTATES = 0;
			NUM_TRIANGLES = 0;
			NUM_VERTEX = 0;
			NUM_TRANSFORMATIONS = 0;
			
			((Activity)ctx).runOnUiThread(new StatUpdater(ctx, 1));
		} else {
			((Activity)ctx).runOnUiThread(new StatUpdater(ctx, 0));
		}//end if
	}//end setDebugMode(boolean, boolean)
	
	public static final boolean isDebugModeOn()
	{
		return debug;
	}//end isDebugModeOn()
	
	/**
	 * Returns whether the BoundingVolumes of all Geoms are shown.  By default,
	 * ShowBounding is not enabled; it is set through the
	 * <code>setDebugMode(boolean, boolean)</code> method.
     * @see com.obsator.droidengine.graphics.SceneGraph#setDebugMode(boolean, boolean)
	 */
	public static final boolean isShowBoundingOn()
	{
		return showBounding;
	}//end isShowBoundingOn()
	
	public static final void setGL(MatrixTrackingGL inGL)
	{
		mGL = inGL;
	}//end setGL(MatrixTrackingGL)
	
	/**
	 * After this, draw and every finder throw NullPointerException until init is called again.
	 */
	public static final void clear()
	{
		mGL = null;
		mg = null;
		root = null;
		ctx = null;
		System.gc();
	}//end clear()
	
}//end SceneGraph
