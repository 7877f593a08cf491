package com.obsator.droidengine.graphics;

import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.bounding.BBox;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BSegment;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BTriangle;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.ClearState;
import com.obsator.droidengine.graphics.renderstate.CullState;
import com.obsator.droidengine.graphics.renderstate.FogState;
import com.obsator.droidengine.graphics.renderstate.HintState;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.MultiSampleState;
import com.obsator.droidengine.graphics.renderstate.PolygonState;
import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.renderstate.ShadeState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.graphics.renderstate.ZState;
import com.obsator.droidengine.graphics.transform.Quaternion;
import com.obsator.droidengine.graphics.transform.Rotation;
import com.obsator.droidengine.graphics.transform.Scale;
import com.obsator.droidengine.graphics.transform.Transformation;
import com.obsator.droidengine.graphics.transform.Translation;
import com.obsator.droidengine.utility.Animation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.function.Supplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * A node of the scene-graph: it holds at most one Geom, its render states, its transformations, its
 * bounding volumes and its children.<p>
 * Render-state slots: 0 colour (MultiColorState), 1 cull, 2 clear, 3 polygon, 4 shade, 5 z,
 * 6 texture, 7 fog, 8 multisample, 9 hint, 10 alpha. An empty slot is inherited from the nearest
 * ancestor that has it.<br>
 * Model transformations: 0 Scale, 1 Quaternion, 2 Translation are the node's own ("self") ones, applied
 * to its Geom and bounds only; 3 Translation, 4 Quaternion, 5 Scale apply to the node and are inherited
 * by its children. The GL order is 5 to 0, so slot 0 acts on the vertices first.<br>
 * Texture transformations: 0 Scale, 1 Rotation, 2 Translation, applied to the texture matrix of the
 * node's Geom only.
 */
public class Node implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**Sphere enclosing the bounds and the origins of the whole subtree, in world space; read by CollisionTask*/
	BoundingVolume nodeBound;
	/**The node's own bounding volumes*/
	ArrayList<BoundingVolume> bounds;
	/**
	 * Kept in step with each child's parent field by addChild and detachNode.
	 */
	ArrayList<Node> children;
	
	private String name;
	private Node parent;
	private Geom geom;
	private RenderState[] renderStates;
	private Transformation[] modelTransforms;
	/**Null until a texture transformation is set*/
	private Transformation[] textureTransforms;
	private HashMap<String, String> tags;
	private boolean visible, inView, toUpdate, gravityEnabled;
	private int gravityMode;
	private float gravityValue, gravityThreshold;
	/**The scale inherited from the ancestors times the node's slot-5 scale (applyGlobalScale)*/
	private float[] globalScale;
	
	/**Scratch array of the bounds pass, used before recursing*/
	private static final float[] SCRATCH = new float[4];
	
	public Node(String name)
	{
		this.name = name;
		parent = null;
		geom = null;
		children = new ArrayList<Node>();
		bounds = new ArrayList<BoundingVolume>();
		// Always a BSphere, since the bounds and culling passes cast it; its radius is 0 until the
		// first bounds update.
		nodeBound = new BSphere(BoundingVolume.STATIC, name, 0.0f);
		// Eleven render-state slots and six model-transformation slots, numbered as in the class
		// comment.
		renderStates = new RenderState[11];
		modelTransforms = new Transformation[6];
		textureTransforms = null;
		tags = new HashMap<String, String>();
		visible = true;
		inView = true;
		// The bounds are computed on the first applyBoundsTransformations.
		toUpdate = true;
		gravityEnabled = false;
		gravityMode = SceneTask.GRAVITY_DOWN;
		gravityValue = 0.0f;
		gravityThreshold = 0.0f;
		globalScale = new float[]{1.0f, 1.0f, 1.0f};
	}//end Node(String)
	
	public Node(String name, Geom geom)
	{
		this(name);
		setGeom(geom);
	}//end Node(String, Geom)
	
	/*---------------------------------------------------------------------------------*/
	/* Hierarchy                                                                       */
	/*---------------------------------------------------------------------------------*/
	
	/**
	 * Adds a child at the end of the children; a node that already has a parent is moved.
	 */
	public void addChild(Node child)
	{
		// Adding a child this node already has moves it to the end of the list.
		if(child.parent != null)
		{
			child.detachNode();
		}//end if
		
		children.add(child);
		child.parent = this;
		// The child's world transformation changed with its new parent.
		child.setNodesToUpdate(true);
	}//end addChild(Node)
	
	/**
	 * Removes the node (and its subtree) from its parent; the node keeps everything else.
	 */
	public void detachNode()
	{
		if(parent != null)
		{
			// Node does not override equals, so this removes this very node.
			parent.children.remove(this);
			parent = null;
		}//end if
	}//end detachNode()
	
	/**
	 * Detaches the node and deletes its subtree: the intervals of each node are cleaned up by the
	 * SceneTask, its gravity and colliders are removed, its bounds and Geom dropped (a Sprite frees its
	 * timer). Render states are kept, so the root stays usable after clearing the scene-graph. VBOs
	 * and textures may be shared: SceneGraph.freeUnusedResources frees the ones left unused.
	 */
	public void deleteNode()
	{
		// Detached first, so the parent no longer lists a node that is being deleted.
		detachNode();
		
		// Each child detaches itself from the end of the list.
		for(int i = children.size() - 1; i >= 0; i--)
		{
			children.get(i).deleteNode();
		}//end for i
		
		// Sent after the children, so the subtree is cleaned up from the leaves up to this node.
		sendRequest("SceneTask-request", "CLEAR node-intervals", "node", this);
		
		// A node whose gravity was never enabled sends no remove request.
		if(gravityEnabled)
		{
			enableGravity(false);
		}//end if
		
		clearNodeBounds();
		clearGeom();
	}//end deleteNode()
	
	/**
	 * Returns the live list of children.
	 */
	public ArrayList<Node> getChildren()
	{
		return children;
	}//end getChildren()
	
	/**
	 * Returns the first node of the subtree (this one included, depth first) with the given name, or null.
	 */
	public Node findNode(String name)
	{
		// A null name throws, and a node whose name is null never matches.
		if(name.equals(this.name))
		{
			return this;
		}//end if
		
		for(int i = 0; i < children.size(); i++)
		{
			Node found = children.get(i).findNode(name);
			
			if(found != null)
			{
				return found;
			}//end if
		}//end for i
		
		return null;
	}//end findNode(String)
	
	/**
	 * Returns whether the given node is this one or in its subtree.
	 */
	public boolean findNode(Node node)
	{
		if(node == this)
		{
			return true;
		}//end if
		
		for(int i = 0; i < children.size(); i++)
		{
			if(children.get(i).findNode(node))
			{
				return true;
			}//end if
		}//end for i
		
		return false;
	}//end findNode(Node)
	
	/**
	 * Returns the first node of the subtree (this one included, depth first) having the given tag, or null.
	 */
	public Node findNodeByTag(String tag)
	{
		if(tags.containsKey(tag))
		{
			return this;
		}//end if
		
		for(int i = 0; i < children.size(); i++)
		{
			Node found = children.get(i).findNodeByTag(tag);
			
			if(found != null)
			{
				return found;
			}//end if
		}//end for i
		
		return null;
	}//end findNodeByTag(String)
	
	/**
	 * Returns the first Geom of the subtree (depth first) with the given name, or null.
	 */
	public Geom findGeom(String name)
	{
		if(geom != null && name.equals(geom.getName()))
		{
			return geom;
		}//end if
		
		for(int i = 0; i < children.size(); i++)
		{
			Geom found = children.get(i).findGeom(name);
			
			if(found != null)
			{
				return found;
			}//end if
		}//end for i
		
		return null;
	}//end findGeom(String)
	
	/**
	 * Returns how many nodes of the subtree hold the given Geom.
	 */
	public int getInstanceCount(Geom geom)
	{
		// Compared by identity; passing null counts the nodes without a Geom.
		int count = (this.geom == geom) ? 1 : 0;
		
		for(int i = 0; i < children.size(); i++)
		{
			count += children.get(i).getInstanceCount(geom);
		}//end for i
		
		return count;
	}//end getInstanceCount(Geom)
	
	public String getName()
	{
		return name;
	}//end getName()
	
	public void setName(String name)
	{
		this.name = name;
	}//end setName(String)
	
	/*---------------------------------------------------------------------------------*/
	/* Visibility and tags                                                             */
	/*---------------------------------------------------------------------------------*/
	
	/**
	 * A hidden node and its subtree are not drawn; SceneTask and CollisionTask skip hidden nodes.
	 */
	public void hide()
	{
		visible = false;
	}//end hide()
	
	public void show()
	{
		visible = true;
	}//end show()
	
	public boolean isVisible()
	{
		return visible;
	}//end isVisible()
	
	/**
	 * Returns the result of the last applyCullingTest; true before any test.
	 */
	public boolean isInView()
	{
		return inView;
	}//end isInView()
	
	/**
	 * Sets a tag; a tag set with a null value still exists.
	 */
	public void setTag(String name, String value)
	{
		// Setting an existing tag replaces its value.
		tags.put(name, value);
	}//end setTag(String, String)
	
	public void removeTag(String name)
	{
		tags.remove(name);
	}//end removeTag(String)
	
	public boolean hasTag(String name)
	{
		return tags.containsKey(name);
	}//end hasTag(String)
	
	public String getStringTagValue(String name)
	{
		return tags.get(name);
	}//end getStringTagValue(String)
	
	public Set<String> getTags()
	{
		// A live view of the tag names.
		return tags.keySet();
	}//end getTags()
	
	/*---------------------------------------------------------------------------------*/
	/* Geom                                                                            */
	/*---------------------------------------------------------------------------------*/
	
	public Geom getGeom()
	{
		return geom;
	}//end getGeom()
	
	/**
	 * Sets the Geom. An Image, Parallax or Sprite replaces the texture state (slot 6) with one for its
	 * picture: the image mapped on the quad, or every animation image of the Sprite with the current
	 * frame's coordinates.
	 */
	public void setGeom(Geom geom)
	{
		this.geom = geom;
		
		// Checked before Image, so a Geom that is both gets the Sprite's texture state. Any other
		// Geom, or null, leaves slot 6 as it was, even a state made for an earlier Image or
		// Sprite.
		if(geom instanceof Sprite)
		{
			Sprite sprite = (Sprite)geom;
			TextureState ts = new TextureState();
			ArrayList<Animation> animations = sprite.getAnimations();
			
			for(int i = 0; i < animations.size(); i++)
			{
				ts.addTexture(TextureManager.getTexture(animations.get(i).getImage()));
			}//end for i
			
			Animation current = sprite.getCurrentAnimation();
			ts.selectActiveTexture(current.getImage());
			ts.setTexCoordBuffer(current.getCurrentTexCoordBuffer(), current.getCurrentTexVBO());
			ts.setEnable(true);
			renderStates[6] = ts;
		}else if(geom instanceof Image){
			renderStates[6] = new TextureState(TextureManager.getTexture(((Image)geom).getImage()), TextureState.MAP_TO_QUAD, TextureState.ENV_REPLACE);
		}//end if
	}//end setGeom(Geom)
	
	/**
	 * Takes the Geom off the node, leaving it intact for reuse.
	 */
	public void removeGeom()
	{
		geom = null;
	}//end removeGeom()
	
	/**
	 * Takes the Geom off the node and frees what only it holds (a Sprite's timer).
	 */
	public void clearGeom()
	{
		if(geom instanceof Sprite)
		{
			((Sprite)geom).cleanup();
		}//end if
		
		geom = null;
	}//end clearGeom()
	
	/**
	 * Bakes the node's current model transformations into the Geom's vertices; the Geom then ignores
	 * them when drawn. The node keeps them for its bounds and its children.
	 */
	public void flattenGeom()
	{
		if(geom != null)
		{
			geom.flatten(modelTransforms);
		}//end if
	}//end flattenGeom()
	
	/*---------------------------------------------------------------------------------*/
	/* Drawing                                                                         */
	/*---------------------------------------------------------------------------------*/
	
	public void draw(GL10 gl)
	{
		render(gl, false);
	}//end draw(GL10)
	
	/**
	 * Draws like draw, plus the bounds shown in debug mode when SceneGraph's showBounding is on.
	 */
	public void debugDraw(GL10 gl)
	{
		render(gl, true);
	}//end debugDraw(GL10)
	
	/**
	 * Pushes the node's render states (so the children inherit them) and the model view, draws the Geom
	 * with the states and all six transformations (the inherited ones stay on the matrix for the
	 * children), the bounds to show and the children, then pops both.
	 */
	private void render(GL10 gl, boolean debug)
	{
		// Nothing is pushed for a hidden node, so the pops below are skipped along with it.
		if(!visible)
		{
			return;
		}//end if
		
		// States are pushed before the matrix and popped after it, in reverse order.
		RSStackHandler.pushState(renderStates);
		gl.glPushMatrix();
		
		if(geom != null)
		{
			// A Sprite animates only while it is drawn, so a hidden Sprite's frame does not
			// advance here.
			if(geom instanceof Sprite && renderStates[6] instanceof TextureState)
			{
				Sprite sprite = (Sprite)geom;
				
				if(sprite.isSynchronized() != null)
				{
					sprite.synchronize((TextureState)renderStates[6]);
				}else{
					sprite.animate((TextureState)renderStates[6]);
				}//end if
			}//end if
			
			// drawGeom multiplies the texture matrix, so it is restored afterwards.
			if(textureTransforms != null)
			{
				// The mode is set back to MODELVIEW, so drawGeom and the rest of the pass work on
				// the model view.
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glPushMatrix();
				gl.glMatrixMode(GL10.GL_MODELVIEW);
			}//end if
			
			geom.drawGeom(gl, renderStates, modelTransforms, textureTransforms, false);
			
			if(textureTransforms != null)
			{
				gl.glMatrixMode(GL10.GL_TEXTURE);
				gl.glPopMatrix();
				gl.glMatrixMode(GL10.GL_MODELVIEW);
			}//end if
			
			// A Parallax or a flattened Geom applied no transformation.
			if(geom.isFlattened() || geom instanceof Parallax)
			{
				applyTransforms(gl, 5, 3);
			}//end if
		}else{
			// Without a Geom nothing else sets the node's own states in GL, so they are applied
			// here before the children are drawn.
			for(int i = 0; i < renderStates.length; i++)
			{
				if(renderStates[i] != null)
				{
					renderStates[i].applyRenderState(gl);
				}//end if
			}//end for i
			
			applyTransforms(gl, 5, 3);
		}//end if
		
		drawBounds(gl, debug);
		
		for(int i = 0; i < children.size(); i++)
		{
			children.get(i).render(gl, debug);
		}//end for i
		
		gl.glPopMatrix();
		RSStackHandler.popState(gl);
	}//end render(GL10, boolean)
	
	/**
	 * Draws the bounds shown always, and in debug mode the debug ones when showBounding is on, with the
	 * node's full model view.
	 */
	private void drawBounds(GL10 gl, boolean debug)
	{
		// The node's full model view is read once, and only if some bound is to be drawn.
		float[] matrix = null;
		
		for(int i = 0; i < bounds.size(); i++)
		{
			BoundingVolume bv = bounds.get(i);
			int mode = bv.getShowMode();
			
			if(mode == BoundingVolume.SHOW_ALWAYS || (debug && mode == BoundingVolume.SHOW_DEBUG_ONLY && SceneGraph.isShowBoundingOn()))
			{
				if(matrix == null)
				{
					// Pushed and popped so that the self slots don't reach the children.
					gl.glPushMatrix();
					applyTransforms(gl, 2, 0);
					SceneGraph.mg.getCurrentModelView(gl);
					// A copy, so later reads into mModelView don't change the matrix the bounds
					// are drawn with.
					matrix = SceneGraph.mg.mModelView.clone();
					gl.glPopMatrix();
				}//end if
				
				bv.drawBounding(gl, matrix);
			}//end if
		}//end for i
	}//end drawBounds(GL10, boolean)
	
	/**
	 * Applies the model transformations of the given slots, from the higher slot down, as drawGeom does.
	 */
	private void applyTransforms(GL10 gl, int from, int to)
	{
		// Empty slots, and slots holding any other Transformation type, apply nothing.
		for(int i = from; i >= to; i--)
		{
			Transformation t = modelTransforms[i];
			
			if(t instanceof Translation)
			{
				float[] v = ((Translation)t).getTranslation();
				gl.glTranslatef(v[0], v[1], v[2]);
			}else if(t instanceof Quaternion){
				float[] v = ((Quaternion)t).getAngleAxis();
				// glRotatef takes the angle in degrees first and then the axis, so getAngleAxis
				// must return them in that order.
				gl.glRotatef(v[0], v[1], v[2], v[3]);
			}else if(t instanceof Scale){
				float[] v = ((Scale)t).getScale();
				gl.glScalef(v[0], v[1], v[2]);
			}//end if
		}//end for i
	}//end applyTransforms(GL10, int, int)
	
	/**
	 * Refreshes SceneGraph's counters for this subtree: nodes, render states and transformations of
	 * every node; visible nodes, triangles and vertices of the nodes that are drawn.
	 */
	public void nodeCount()
	{
		// The counts go into the temp fields and are copied at the end, so each NUM_ field only
		// ever holds a complete count.
		SceneGraph.tempNodes = 0;
		SceneGraph.tempVisibleNodes = 0;
		SceneGraph.tempRenderStates = 0;
		SceneGraph.tempTriangles = 0;
		SceneGraph.tempVertex = 0;
		SceneGraph.tempTransformations = 0;
		
		count(true);
		
		SceneGraph.NUM_NODES = SceneGraph.tempNodes;
		SceneGraph.NUM_VISIBLE_NODES = SceneGraph.tempVisibleNodes;
		SceneGraph.NUM_RENDERSTATES = SceneGraph.tempRenderStates;
		SceneGraph.NUM_TRIANGLES = SceneGraph.tempTriangles;
		SceneGraph.NUM_VERTEX = SceneGraph.tempVertex;
		SceneGraph.NUM_TRANSFORMATIONS = SceneGraph.tempTransformations;
	}//end nodeCount()
	
	private void count(boolean drawn)
	{
		// A node counts as drawn only if it and all its ancestors are visible; culling is not
		// taken into account. Hidden nodes still add to the nodes, render states and
		// transformations: a hidden parent with two children gives 3 nodes and 0 visible.
		drawn = drawn && visible;
		SceneGraph.tempNodes++;
		SceneGraph.tempRenderStates += countSet(renderStates);
		SceneGraph.tempTransformations += countSet(modelTransforms) + countSet(textureTransforms);
		
		if(drawn)
		{
			SceneGraph.tempVisibleNodes++;
			
			if(geom != null)
			{
				SceneGraph.tempTriangles += geom.getTriangleCount();
				SceneGraph.tempVertex += geom.getVertexCount();
			}//end if
		}//end if
		
		for(int i = 0; i < children.size(); i++)
		{
			children.get(i).count(drawn);
		}//end for i
	}//end count(boolean)
	
	private static int countSet(Object[] slots)
	{
		int count = 0;
		
		// Null, as textureTransforms is before the first texture transformation, counts as 0.
		if(slots != null)
		{
			for(int i = 0; i < slots.length; i++)
			{
				if(slots[i] != null)
				{
					count++;
				}//end if
			}//end for i
		}//end if
		
		return count;
	}//end countSet(Object[])
	
	/*---------------------------------------------------------------------------------*/
	/* Bounds, collisions and culling                                                  */
	/*---------------------------------------------------------------------------------*/
	
	/**
	 * Adds a bounding volume; one of type 0 (dynamic) also becomes a collider of the CollisionTask.
	 */
	public void setBound(BoundingVolume bv)
	{
		// Adding the same volume twice lists it twice and, if it is dynamic, sends two colliders.
		bounds.add(bv);
		toUpdate = true;
		
		if(bv.getType() == BoundingVolume.DYNAMIC)
		{
			sendRequest("CollisionTask-request", "ADD collider", "collider", new Collider(this, bv));
		}//end if
	}//end setBound(BoundingVolume)
	
	/**
	 * Removes a bounding volume of this node and its collider, if any.
	 */
	public void removeBound(BoundingVolume bv)
	{
		// The remove request goes out for a volume of any type, as long as the node had it.
		if(bounds.remove(bv))
		{
			sendRequest("CollisionTask-request", "REMOVE collider", "bounding", bv);
		}//end if
	}//end removeBound(BoundingVolume)
	
	/**
	 * Changes the type of a bounding volume: becoming type 0 (dynamic) adds its collider, leaving type
	 * 0 removes it.
	 */
	public void setBoundType(BoundingVolume bv, int type)
	{
		int oldType = bv.getType();
		
		if(oldType == type)
		{
			return;
		}//end if
		
		// The CollisionTask only looks up type-0 volumes, so the collider goes before the type changes.
		if(oldType == BoundingVolume.DYNAMIC)
		{
			sendRequest("CollisionTask-request", "REMOVE collider", "bounding", bv);
		}//end if
		
		bv.setType(type);
		
		if(type == BoundingVolume.DYNAMIC)
		{
			sendRequest("CollisionTask-request", "ADD collider", "collider", new Collider(this, bv));
		}//end if
		
		toUpdate = true;
	}//end setBoundType(BoundingVolume, int)
	
	/**
	 * Removes all the bounding volumes of this node and their colliders.
	 */
	public void clearNodeBounds()
	{
		// Delivery is synchronous, so the list can be cleared once sent.
		sendRequest("CollisionTask-request", "CLEAR colliders", "boundings", bounds);
		bounds.clear();
		toUpdate = true;
	}//end clearNodeBounds()
	
	/**
	 * Returns the live list of the node's own bounding volumes.
	 */
	public ArrayList<BoundingVolume> getBounds()
	{
		return bounds;
	}//end getBounds()
	
	/**
	 * Returns the first bounding volume of the subtree (depth first) with the given name, or null.
	 */
	public BoundingVolume findBoundByName(String name)
	{
		// The node's own volumes are searched before its children's.
		for(int i = 0; i < bounds.size(); i++)
		{
			if(name.equals(bounds.get(i).getName()))
			{
				return bounds.get(i);
			}//end if
		}//end for i
		
		for(int i = 0; i < children.size(); i++)
		{
			BoundingVolume found = children.get(i).findBoundByName(name);
			
			if(found != null)
			{
				return found;
			}//end if
		}//end for i
		
		return null;
	}//end findBoundByName(String)
	
	/**
	 * Flags this node and its subtree (or clears the flag) to have their bounds recomputed on the next
	 * applyBoundsTransformations. Changing a transformation or a bound through the node flags it
	 * already; a bound changed directly (e.g. setLocalTranslation) needs this call.
	 */
	public void setNodesToUpdate(boolean value)
	{
		// Flags the whole subtree, although a flag on a parent alone already makes updateBounds
		// recompute its subtree.
		toUpdate = value;
		
		for(int i = 0; i < children.size(); i++)
		{
			children.get(i).setNodesToUpdate(value);
		}//end for i
	}//end setNodesToUpdate(boolean)
	
	/**
	 * Sets the scale the bounds of the subtree are sized with: the given inherited scale times each
	 * node's slot-5 scale, down the hierarchy.
	 */
	public void applyGlobalScale(float x, float y, float z)
	{
		// getScale gives the live slot-5 values, or 1s. For example, called with (1, 1, 1) on a
		// root with scale 2 and a child with scale 3, the root gets 2 and the child 6. setScale
		// does not refresh these values.
		float[] scale = getScale();
		globalScale[0] = x * scale[0];
		globalScale[1] = y * scale[1];
		globalScale[2] = z * scale[2];
		
		for(int i = 0; i < children.size(); i++)
		{
			children.get(i).applyGlobalScale(globalScale[0], globalScale[1], globalScale[2]);
		}//end for i
	}//end applyGlobalScale(float, float, float)
	
	/**
	 * Updates the bounds of the flagged nodes (and of their subtrees) with the nodes' model matrices
	 * built on the current model view, and the nodeBound of every node of the subtree. SceneGraph
	 * calls it on an identity matrix, so the bounds are in world space.
	 */
	public void applyBoundsTransformations(GL10 gl)
	{
		updateBounds(gl, false);
	}//end applyBoundsTransformations(GL10)
	
	private void updateBounds(GL10 gl, boolean parentUpdated)
	{
		// A flagged node updates its whole subtree, because the children's world matrices depend
		// on it.
		boolean updated = toUpdate || parentUpdated;
		toUpdate = false;
		
		// The outer push takes the inherited slots 5 to 3 and is kept for the children. The inner
		// push takes the self slots 2 to 0 for this node's bounds only, and is popped before the
		// children.
		gl.glPushMatrix();
		applyTransforms(gl, 5, 3);
		gl.glPushMatrix();
		applyTransforms(gl, 2, 0);
		SceneGraph.mg.getCurrentModelView(gl);
		float[] matrix = SceneGraph.mg.mModelView;
		BSphere sphere = (BSphere)nodeBound;
		
		// A node without bounds is enclosed by its origin.
		sphere.finalPosition[0] = matrix[12];
		sphere.finalPosition[1] = matrix[13];
		sphere.finalPosition[2] = matrix[14];
		sphere.ray = 0.0f;
		
		float[] temp = SCRATCH;
		
		for(int i = 0; i < bounds.size(); i++)
		{
			BoundingVolume bv = bounds.get(i);
			
			// Volumes of unflagged nodes keep their last positions, but nodeBound is still rebuilt
			// from them on every pass.
			if(updated)
			{
				// The volumes may change the scale array they get.
				float[] scale = getSelfScale();
				// Example: a globalScale of (2, 2, 2) and a self scale of (0.5, 1, 1) size the
				// volume with (1, 2, 2).
				temp[0] = globalScale[0] * scale[0];
				temp[1] = globalScale[1] * scale[1];
				temp[2] = globalScale[2] * scale[2];
				bv.update(matrix, temp);
			}//end if
			
			// temp is reused here: boundSphere overwrites the scale with the volume's centre.
			float ray = boundSphere(bv, temp);
			
			// The first volume replaces the origin sphere, and the rest are merged into it.
			if(i == 0)
			{
				sphere.finalPosition[0] = temp[0];
				sphere.finalPosition[1] = temp[1];
				sphere.finalPosition[2] = temp[2];
				sphere.ray = ray;
			}else{
				enclose(temp[0], temp[1], temp[2], ray);
			}//end if
		}//end for i
		
		gl.glPopMatrix();
		
		for(int i = 0; i < children.size(); i++)
		{
			Node child = children.get(i);
			// The child runs with the inherited transformations still pushed, and its nodeBound is
			// merged once it has been computed.
			child.updateBounds(gl, updated);
			
			float[] c = child.nodeBound.finalPosition;
			enclose(c[0], c[1], c[2], ((BSphere)child.nodeBound).ray);
		}//end for i
		
		gl.glPopMatrix();
	}//end updateBounds(GL10, boolean)
	
	/**
	 * Writes the centre of a sphere enclosing the volume into center and returns its radius (infinite
	 * for a ray).
	 */
	private static float boundSphere(BoundingVolume bv, float[] center)
	{
		float[] p = bv.finalPosition;
		center[0] = p[0];
		center[1] = p[1];
		center[2] = p[2];
		
		if(bv instanceof BSphere)
		{
			return ((BSphere)bv).ray;
		}else if(bv instanceof BBox){
			// The length of the extent vector; e.g. extents of (1, 2, 2) give 3.
			BBox box = (BBox)bv;
			return (float)Math.sqrt(box.xExtent * box.xExtent + box.yExtent * box.yExtent + box.zExtent * box.zExtent);
		}else if(bv instanceof BQuad){
			// Only in the quad's plane: extents of (3, 4) give 5.
			BQuad quad = (BQuad)bv;
			return (float)Math.sqrt(quad.xExtent * quad.xExtent + quad.yExtent * quad.yExtent);
		}else if(bv instanceof BSegment){
			// Centred on the midpoint, with half the segment's length as radius.
			float[] b = ((BSegment)bv).finalPointB;
			center[0] = (p[0] + b[0]) / 2.0f;
			center[1] = (p[1] + b[1]) / 2.0f;
			center[2] = (p[2] + b[2]) / 2.0f;
			return distance(center, b);
		}else if(bv instanceof BTriangle){
			// Centred on the centroid and reaching the farthest corner; this encloses the triangle
			// but may be larger than needed.
			BTriangle t = (BTriangle)bv;
			center[0] = (t.p0[0] + t.p1[0] + t.p2[0]) / 3.0f;
			center[1] = (t.p0[1] + t.p1[1] + t.p2[1]) / 3.0f;
			center[2] = (t.p0[2] + t.p1[2] + t.p2[2]) / 3.0f;
			return Math.max(distance(center, t.p0), Math.max(distance(center, t.p1), distance(center, t.p2)));
		}else if(bv instanceof BRay){
			// A ray has no end, so it makes every sphere enclosing it infinite.
			return Float.POSITIVE_INFINITY;
		}//end if
		
		// A point
		return 0.0f;
	}//end boundSphere(BoundingVolume, float[])
	
	private static float distance(float[] a, float[] b)
	{
		float dx = b[0] - a[0], dy = b[1] - a[1], dz = b[2] - a[2];
		return (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
	}//end distance(float[], float[])
	
	/**
	 * Grows nodeBound to the smallest sphere enclosing it and the given sphere.
	 */
	private void enclose(float x, float y, float z, float ray)
	{
		BSphere sphere = (BSphere)nodeBound;
		float[] c = sphere.finalPosition;
		
		// An infinite sphere stays infinite, and its centre no longer matters.
		if(sphere.ray == Float.POSITIVE_INFINITY)
		{
			return;
		}else if(ray == Float.POSITIVE_INFINITY){
			sphere.ray = ray;
			return;
		}//end if
		
		float dx = x - c[0], dy = y - c[1], dz = z - c[2];
		float d = (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
		
		// The given sphere is already inside the current one.
		if(d + ray <= sphere.ray)
		{
			// The given sphere holds the current one, so it replaces it.
			return;
		}else if(d + sphere.ray <= ray){
			c[0] = x;
			c[1] = y;
			c[2] = z;
			sphere.ray = ray;
			return;
		}//end if
		
		// Here d > 0: the new sphere spans from the far side of one to the far side of the other.
		float newRay = (d + ray + sphere.ray) / 2.0f;
		// Example: current centre (0, 0, 0) with radius 1 and given centre (4, 0, 0) with radius 1
		// give d 4, newRay 3, k 0.5 and centre (2, 0, 0), spanning -1 to 5.
		float k = (newRay - sphere.ray) / d;
		c[0] += dx * k;
		c[1] += dy * k;
		c[2] += dz * k;
		sphere.ray = newRay;
	}//end enclose(float, float, float, float)
	
	/**
	 * Sets isInView for the subtree: whether its nodeBound (as of the last applyBoundsTransformations)
	 * touches the frustum of Camera.projection_modelview_Matrix. The subtree of a node out of view is
	 * out of view.
	 */
	public void applyCullingTest(GL10 gl)
	{
		cull(true);
	}//end applyCullingTest(GL10)
	
	private void cull(boolean parentInView)
	{
		// A child of a node that is out of view is out of view without a test.
		inView = parentInView && inFrustum(Camera.projection_modelview_Matrix, nodeBound.finalPosition, ((BSphere)nodeBound).ray);
		
		for(int i = 0; i < children.size(); i++)
		{
			children.get(i).cull(inView);
		}//end for i
	}//end cull(boolean)
	
	/**
	 * Tests a sphere against the six planes of the (column-major) projection-modelview matrix.
	 */
	private static boolean inFrustum(float[] m, float[] c, float ray)
	{
		// In the column-major matrix, row r is m[r], m[4+r], m[8+r], m[12+r]. The fourth row plus
		// and minus rows 1 to 3 gives the left/right, bottom/top and near/far planes.
		for(int row = 0; row < 3; row++)
		{
			for(int sign = -1; sign <= 1; sign += 2)
			{
				// plane = fourth row +/- this row
				float a = m[3] + sign * m[row];
				float b = m[7] + sign * m[4 + row];
				float cc = m[11] + sign * m[8 + row];
				float d = m[15] + sign * m[12 + row];
				float length = (float)Math.sqrt(a * a + b * b + cc * cc);
				
				// The plane is not normalised, so the radius is scaled by the normal's length
				// instead of dividing by it. Only a sphere wholly behind one plane fails, and an
				// infinite radius never does.
				if(a * c[0] + b * c[1] + cc * c[2] + d < -ray * length)
				{
					return false;
				}//end if
			}//end for sign
		}//end for row
		
		return true;
	}//end inFrustum(float[], float[], float)
	
	/*---------------------------------------------------------------------------------*/
	/* Intervals and gravity (SceneTask)                                               */
	/*---------------------------------------------------------------------------------*/
	
	/**
	 * Binds the interval to this node and hands it to the SceneTask.
	 */
	public void setInterval(Interval interval)
	{
		// The node is set before the request, so the SceneTask receives an interval that is
		// already bound.
		interval.setNode(this);
		sendRequest("SceneTask-request", "ADD interval", "interval", interval);
	}//end setInterval(Interval)
	
	/**
	 * Adds the node to (or removes it from) the SceneTask's gravity nodes.
	 */
	public void enableGravity(boolean enable)
	{
		// Each call sends a request, even when the value does not change.
		gravityEnabled = enable;
		sendRequest("SceneTask-request", enable ? "ADD gravity-node" : "REMOVE gravity-node", "node", this);
	}//end enableGravity(boolean)
	
	/**
	 * @param value - the step per frame
	 * @param mode - SceneTask.GRAVITY_LEFT, _RIGHT, _UP or _DOWN
	 * @param threshold - the largest step
	 */
	public void setGravity(float value, int mode, float threshold)
	{
		// This does not enable gravity.
		gravityValue = value;
		gravityMode = mode;
		gravityThreshold = threshold;
	}//end setGravity(float, int, float)
	
	public boolean isGravityEnabled()
	{
		return gravityEnabled;
	}//end isGravityEnabled()
	
	public int getGravityMode()
	{
		return gravityMode;
	}//end getGravityMode()
	
	public float getGravityValue()
	{
		return gravityValue;
	}//end getGravityValue()
	
	public float getGravityThreshold()
	{
		return gravityThreshold;
	}//end getGravityThreshold()
	
	private static void sendRequest(String tag, String operation, String key, Serializable value)
	{
		// A new Bundle for every request, so a request sent while another is being delivered does
		// not overwrite its data.
		Bundle data = new Bundle();
		data.putString("operation", operation);
		data.putSerializable(key, value);
		Messenger.send(tag, data);
	}//end sendRequest(String, String, String, Serializable)
	
	/*---------------------------------------------------------------------------------*/
	/* Transformations                                                                 */
	/*---------------------------------------------------------------------------------*/
	
	/**
	 * Returns the object in the given slot, putting a new default one there first if the slot is empty.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T getOrCreate(Object[] slots, int slot, Supplier<T> makeDefault)
	{
		if(slots[slot] == null)
		{
			slots[slot] = makeDefault.get();
		}//end if
		
		// The slot must already hold a T, or the caller's cast fails.
		return (T)slots[slot];
	}//end getOrCreate(Object[], int, Supplier)
	
	private Translation translation(boolean self)
	{
		// Only this node is flagged, and updateBounds carries the update down its subtree. The
		// node is flagged even when the value set is unchanged.
		toUpdate = true;
		return getOrCreate(modelTransforms, self ? 2 : 3, () -> new Translation(self, 0.0f, 0.0f, 0.0f));
	}//end translation(boolean)
	
	private Quaternion rotation(boolean self)
	{
		toUpdate = true;
		return getOrCreate(modelTransforms, self ? 1 : 4, () -> new Quaternion(self, 0.0f, 0.0f, 0.0f));
	}//end rotation(boolean)
	
	private Scale scale(boolean self)
	{
		toUpdate = true;
		return getOrCreate(modelTransforms, self ? 0 : 5, () -> new Scale(self, 1.0f, 1.0f, 1.0f));
	}//end scale(boolean)
	
	/**
	 * Returns the live values of a slot, or a new array of the default value if the slot is empty.
	 */
	private float[] getData(int slot, float defaultValue)
	{
		if(modelTransforms[slot] == null)
		{
			// A new array on each call, so writes to it are lost; a slot that is set returns its
			// live array.
			return new float[]{defaultValue, defaultValue, defaultValue};
		}//end if
		
		return modelTransforms[slot].getData();
	}//end getData(int, float)
	
	/**
	 * Sets the node's own translation (self) or the one its children inherit.
	 */
	public void setPosition(boolean self, float x, float y, float z)
	{
		translation(self).setTranslation(x, y, z);
	}//end setPosition(boolean, float, float, float)
	
	/**
	 * Sets the translation the children inherit.
	 */
	public void setPosition(float x, float y, float z)
	{
		translation(false).setTranslation(x, y, z);
	}//end setPosition(float, float, float)
	
	/**
	 * Adds to the node's own translation (self) or to the one its children inherit.
	 */
	public void updatePosition(boolean self, float x, float y, float z)
	{
		translation(self).addXYZTranslation(x, y, z);
	}//end updatePosition(boolean, float, float, float)
	
	/**
	 * Sets the y of the translation the children inherit.
	 */
	public void setYAbsolutePosition(float y)
	{
		translation(false).setYTranslation(y);
	}//end setYAbsolutePosition(float)
	
	/**
	 * Sets the node's own rotation (self) or the one its children inherit, as Euler angles in degrees.
	 */
	public void setRotation(boolean self, float x, float y, float z)
	{
		rotation(self).setRotation(x, y, z);
	}//end setRotation(boolean, float, float, float)
	
	public void setRotation(float x, float y, float z)
	{
		rotation(false).setRotation(x, y, z);
	}//end setRotation(float, float, float)
	
	public void setScale(boolean self, float x, float y, float z)
	{
		scale(self).setScale(x, y, z);
	}//end setScale(boolean, float, float, float)
	
	public void setScale(float x, float y, float z)
	{
		scale(false).setScale(x, y, z);
	}//end setScale(float, float, float)
	
	/**
	 * Adds to the node's own scale (self) or to the one its children inherit.
	 */
	public void updateScale(boolean self, float x, float y, float z)
	{
		scale(self).addXYZScale(x, y, z);
	}//end updateScale(boolean, float, float, float)
	
	/**
	 * Returns the translation the children inherit; the arrays of these getters are live.
	 */
	public float[] getPosition()
	{
		return getData(3, 0.0f);
	}//end getPosition()
	
	public float[] getSelfPosition()
	{
		return getData(2, 0.0f);
	}//end getSelfPosition()
	
	/**
	 * Returns the Euler angles of the rotation the children inherit.
	 */
	public float[] getRotation()
	{
		return getData(4, 0.0f);
	}//end getRotation()
	
	public float[] getSelfRotation()
	{
		return getData(1, 0.0f);
	}//end getSelfRotation()
	
	public float[] getScale()
	{
		return getData(5, 1.0f);
	}//end getScale()
	
	public float[] getSelfScale()
	{
		return getData(0, 1.0f);
	}//end getSelfScale()
	
	/**
	 * Removes all the model and texture transformations.
	 */
	public void clearTransformations()
	{
		// Texture transformations are dropped too; the bounds are flagged because the model
		// transformations changed.
		Arrays.fill(modelTransforms, null);
		textureTransforms = null;
		toUpdate = true;
	}//end clearTransformations()
	
	private Transformation textureTransform(int slot)
	{
		if(textureTransforms == null)
		{
			// Created on first use; texture changes don't flag the bounds.
			textureTransforms = new Transformation[3];
		}//end if
		
		if(textureTransforms[slot] == null)
		{
			textureTransforms[slot] = (slot == 0) ? new Scale(false, 1.0f, 1.0f, 1.0f)
					: (slot == 1) ? new Rotation(false, 0.0f, 0.0f, 0.0f) : new Translation(false, 0.0f, 0.0f, 0.0f);
		}//end if
		
		return textureTransforms[slot];
	}//end textureTransform(int)
	
	/**
	 * Sets the scale of the texture about its centre.
	 */
	public void setTextureScale(float x, float y, float z)
	{
		((Scale)textureTransform(0)).setScale(x, y, z);
	}//end setTextureScale(float, float, float)
	
	/**
	 * Adds to the rotation (degrees) of the texture about its centre.
	 */
	public void updateTextureRotation(float x, float y, float z)
	{
		((Rotation)textureTransform(1)).addXYZRotation(x, y, z);
	}//end updateTextureRotation(float, float, float)
	
	/**
	 * Sets the translation of the texture, in texture coordinates.
	 */
	public void setTexturePosition(float x, float y, float z)
	{
		((Translation)textureTransform(2)).setTranslation(x, y, z);
	}//end setTexturePosition(float, float, float)
	
	/*---------------------------------------------------------------------------------*/
	/* Render states                                                                   */
	/*---------------------------------------------------------------------------------*/
	
	/**
	 * Returns the render state of the slot, or null when the node inherits it.
	 */
	public RenderState getRenderState(int slot)
	{
		// slot must be 0 to 10.
		return renderStates[slot];
	}//end getRenderState(int)
	
	/**
	 * Returns the live array of the eleven render-state slots.
	 */
	public RenderState[] getRenderStates()
	{
		return renderStates;
	}//end getRenderStates()
	
	/**
	 * Empties a slot, so that the node inherits that state.
	 */
	public void clearRenderState(int slot)
	{
		renderStates[slot] = null;
	}//end clearRenderState(int)
	
	private MultiColorState color()
	{
		return getOrCreate(renderStates, 0, () -> new MultiColorState(1.0f, 1.0f, 1.0f, 1.0f));
	}//end color()
	
	/**
	 * Sets the default colour state: opaque white, one colour.
	 */
	public void setColor()
	{
		// The no-argument setters put a new default state in the slot and drop earlier settings;
		// the others change the state already there, creating a default one first.
		renderStates[0] = new MultiColorState(1.0f, 1.0f, 1.0f, 1.0f);
	}//end setColor()
	
	public void setColor(float red, float green, float blue, float alpha)
	{
		color().setColor(red, green, blue, alpha);
	}//end setColor(float, float, float, float)
	
	/**
	 * @param defaultColor - one of the ColorState.COLOR_* colours
	 */
	public void setColor(int defaultColor)
	{
		color().setColor(defaultColor);
	}//end setColor(int)
	
	/**
	 * @param painting - one of the MultiColorState.PAINT_* default paintings
	 */
	public void setMultiColor(int painting)
	{
		color().setDefaultPainting(painting);
	}//end setMultiColor(int)
	
	/**
	 * @param colors - four RGBA floats per vertex
	 */
	public void setMultiColor(float[] colors)
	{
		color().setMultiColor(colors);
	}//end setMultiColor(float[])
	
	public void setDithering(boolean enable)
	{
		color().setDithering(enable);
	}//end setDithering(boolean)
	
	private CullState cullState()
	{
		return getOrCreate(renderStates, 1, () -> new CullState());
	}//end cullState()
	
	/**
	 * Sets the default cull state: no culling.
	 */
	public void setFaceCulling()
	{
		renderStates[1] = new CullState();
	}//end setFaceCulling()
	
	public void setFaceCulling(boolean enable)
	{
		cullState().setEnable(enable);
	}//end setFaceCulling(boolean)
	
	/**
	 * @param frontFace - CullState.FACE_CCW or FACE_CW
	 * @param faceToCull - CullState.CULL_FRONT, CULL_BACK or CULL_ALL
	 */
	public void setFaceCulling(boolean enable, int frontFace, int faceToCull)
	{
		cullState().setFaceCulling(enable, frontFace, faceToCull);
	}//end setFaceCulling(boolean, int, int)
	
	private ClearState clearState()
	{
		return getOrCreate(renderStates, 2, () -> new ClearState());
	}//end clearState()
	
	/**
	 * Sets the default clear state: black, depth 1.
	 */
	public void setBackgroundColor()
	{
		renderStates[2] = new ClearState();
	}//end setBackgroundColor()
	
	public void setBackgroundColor(float red, float green, float blue, float alpha)
	{
		clearState().setClearColor(red, green, blue, alpha);
	}//end setBackgroundColor(float, float, float, float)
	
	public void setClearDepth(float depth)
	{
		clearState().setClearDepth(depth);
	}//end setClearDepth(float)
	
	/**
	 * Sets the default polygon state: both faces filled.
	 */
	public void setPolygonRenderMode()
	{
		renderStates[3] = new PolygonState();
	}//end setPolygonRenderMode()
	
	/**
	 * @param front - PolygonState.POLY_FILL, POLY_LINE or POLY_POINT
	 * @param back - PolygonState.POLY_FILL, POLY_LINE or POLY_POINT
	 */
	public void setPolygonRenderMode(int front, int back)
	{
		// Always a new state, unlike the setters that change a state in place.
		renderStates[3] = new PolygonState(front, back);
	}//end setPolygonRenderMode(int, int)
	
	/**
	 * Sets the default shade state: smooth.
	 */
	public void setShadingModel()
	{
		renderStates[4] = new ShadeState(ShadeState.SHADE_SMOOTH);
	}//end setShadingModel()
	
	/**
	 * @param model - ShadeState.SHADE_FLAT or SHADE_SMOOTH
	 */
	public void setShadingModel(int model)
	{
		renderStates[4] = new ShadeState(model);
	}//end setShadingModel(int)
	
	/**
	 * Sets the default z state: depth test on.
	 */
	public void setDepthTest()
	{
		renderStates[5] = new ZState();
	}//end setDepthTest()
	
	public void setDepthTest(boolean enable)
	{
		if(renderStates[5] == null)
		{
			// Slot 5 must hold a ZState, or the cast fails.
			renderStates[5] = new ZState(enable);
		}else{
			((ZState)renderStates[5]).setEnable(enable);
		}//end if
	}//end setDepthTest(boolean)
	
	/*---------------------------------------------------------------------------------*/
	/* Texture state                                                                   */
	/*---------------------------------------------------------------------------------*/
	
	/**
	 * Sets the default texture state: no texture, texturing off.
	 */
	public void setTexture()
	{
		renderStates[6] = new TextureState();
	}//end setTexture()
	
	/**
	 * Adds the texture of a drawable (loaded with the default properties if not loaded yet) and makes it
	 * the active one.
	 * @param image - the drawable resource id
	 * @param mapping - TextureState.MAP_TO_*; MAP_TO_OTHER keeps the coordinates the state has
	 * @param envMode - TextureState.ENV_*
	 */
	public void setTexture(int image, int mapping, int envMode)
	{
		addTexture(TextureManager.getTexture(image), mapping, envMode);
	}//end setTexture(int, int, int)
	
	/**
	 * As setTexture(int, int, int), with the wrap modes (TextureState.WR_*) and filters
	 * (TextureState.FT_*) of the texture.
	 */
	public void setTexture(int image, int mapping, int wrapS, int wrapT, int magFilter, int minFilter, int envMode)
	{
		addTexture(TextureManager.getTexture(image, wrapS, wrapT, magFilter, minFilter), mapping, envMode);
	}//end setTexture(int, int, int, int, int, int, int)
	
	private void addTexture(Texture texture, int mapping, int envMode)
	{
		// Slot 6 must hold a TextureState, or the cast fails.
		TextureState ts = (TextureState)renderStates[6];
		
		if(ts == null)
		{
			// The first texture gets a new state holding only it.
			renderStates[6] = new TextureState(texture, mapping, envMode);
			return;
		}//end if
		
		// A freed texture of the same drawable is replaced by the new one.
		Texture old = ts.findTexture(texture.getName());
		
		if(old != null && old != texture)
		{
			ts.removeTexture(old);
		}//end if
		
		ts.setTexturing(true, texture, mapping, envMode);
	}//end addTexture(Texture, int, int)
	
	/**
	 * Returns the texture of the given drawable in the texture state, or null if there is none or it
	 * has been freed from video memory (so that it can be set again).
	 */
	public Texture getTexture(int image)
	{
		TextureState ts = (TextureState)renderStates[6];
		
		if(ts == null)
		{
			return null;
		}//end if
		
		Texture texture = ts.findTexture(image);
		// An id of -1 marks a texture freed from video memory.
		return (texture != null && texture.getId() != -1) ? texture : null;
	}//end getTexture(int)
	
	/**
	 * Changes the wrap modes (TextureState.WR_*) and filters (TextureState.FT_*) of the texture of the
	 * given drawable in the texture state; the texture is shared, so the change shows wherever it is used.
	 */
	public void changeTextureProperties(int image, int wrapS, int wrapT, int magFilter, int minFilter)
	{
		Texture texture = getTexture(image);
		
		if(texture != null)
		{
			TextureManager.changeTextureProperties(texture, wrapS, wrapT, magFilter, minFilter);
		}//end if
	}//end changeTextureProperties(int, int, int, int, int)
	
	/**
	 * Makes the texture of the given drawable the active one of the texture state.
	 */
	public void selectActiveTexture(int image)
	{
		if(renderStates[6] != null)
		{
			((TextureState)renderStates[6]).selectActiveTexture(image);
		}//end if
	}//end selectActiveTexture(int)
	
	/**
	 * Sets the environment mode (TextureState.ENV_*) of the texture state, if the node has one.
	 */
	public void setTextureEnvMode(int envMode)
	{
		if(renderStates[6] != null)
		{
			((TextureState)renderStates[6]).setEnvMode(envMode);
		}//end if
	}//end setTextureEnvMode(int)
	
	/*---------------------------------------------------------------------------------*/
	/* Other render states                                                             */
	/*---------------------------------------------------------------------------------*/
	
	private FogState fogState()
	{
		return getOrCreate(renderStates, 7, () -> new FogState());
	}//end fogState()
	
	/**
	 * Sets the default fog state: no fog.
	 */
	public void setFog()
	{
		renderStates[7] = new FogState();
	}//end setFog()
	
	/**
	 * @param mode - FogState.LINEAR_FOG, EXP_FOG or EXP2_FOG
	 * @param color - RGBA
	 */
	public void setFog(boolean enable, int mode, float density, float start, float end, float[] color)
	{
		fogState().setFogging(enable, mode, density, start, end, color);
	}//end setFog(boolean, int, float, float, float, float[])
	
	private MultiSampleState multiSampleState()
	{
		return getOrCreate(renderStates, 8, () -> new MultiSampleState());
	}//end multiSampleState()
	
	/**
	 * Sets the default multisample state: no multisampling, no point or line smoothing.
	 */
	public void setAntialiasing()
	{
		renderStates[8] = new MultiSampleState();
	}//end setAntialiasing()
	
	public void setMultiSample(boolean enable)
	{
		multiSampleState().setMultiSample(enable);
	}//end setMultiSample(boolean)
	
	/**
	 * Turns the smoothing of points and lines on or off.
	 */
	public void setEdgeSmoothing(boolean pointSmooth, boolean lineSmooth)
	{
		multiSampleState().setEdgeSmoothing(pointSmooth, lineSmooth);
	}//end setEdgeSmoothing(boolean, boolean)
	
	/**
	 * Sets the default hint state: all "don't care".
	 */
	public void setHints()
	{
		renderStates[9] = new HintState();
	}//end setHints()
	
	/**
	 * Each hint is HintState.HINT_FASTEST, HINT_NICEST or HINT_DONT_CARE.
	 */
	public void setHints(int fogHint, int perspectiveHint, int pointSmoothHint, int lineSmoothHint)
	{
		renderStates[9] = new HintState(fogHint, perspectiveHint, pointSmoothHint, lineSmoothHint);
	}//end setHints(int, int, int, int)
	
	private AlphaState alphaState()
	{
		return getOrCreate(renderStates, 10, () -> new AlphaState());
	}//end alphaState()
	
	/**
	 * Sets the default alpha state: no alpha test, no blending.
	 */
	public void setTrasparency()
	{
		renderStates[10] = new AlphaState();
	}//end setTrasparency()
	
	public void setTrasparency(boolean alphaTest, boolean blending)
	{
		alphaState().setTrasparency(alphaTest, blending);
	}//end setTrasparency(boolean, boolean)
	
	/**
	 * Turns one of the two on or off, leaving the other as it is.
	 * @param mode - AlphaState.ALPHA_TEST or AlphaState.BLENDING
	 */
	public void setTrasparency(boolean enable, int mode)
	{
		// Any other mode changes nothing and creates no state.
		if(mode == AlphaState.ALPHA_TEST)
		{
			alphaState().setEnableAlphaTest(enable);
		}else if(mode == AlphaState.BLENDING){
			alphaState().setEnableBlending(enable);
		}//end if
	}//end setTrasparency(boolean, int)
	
}//end Node
