package com.obsator.droidengine.graphics;

import com.obsator.droidengine.graphics.bounding.BoundingVolume;

import java.io.Serializable;

/**
 * This class binds a Node to a BoundingVolume for collisions detection.<p> 
 * 
 * @see Node
 * @see BoundingVolume
 * @see CollisionTask
 * @see CollisionEntry
 * @see BRay
 * 
 */
public final class Collider implements Serializable{

	/**
	 * Collider is Serializable because it travels through a Bundle under the key "collider" when
	 * sent to the CollisionTask.
	 */
	private static final long serialVersionUID = 1L;
	
	/**The Node to test collisions against*/
	protected Node node;
	/**The Bounding Volume that contains the Node*/
	protected BoundingVolume bv;
	/**Used to flag if BoundingVolume needs to be computed*/
	protected boolean toCompute;
	
	/**
	 * Constructor
	 * @param n - A Node.
	 * @param bv - A BoundingVolume containing Node.
	 */
	public Collider(Node n, BoundingVolume bv){
		//assign values
		node = n;
		// No type check here, unlike setBound, so a volume of any type can be bound through the
		// constructor.
		this.bv = bv;
		
		//flag as needing updating
		toCompute = true;
	}
	
	/**
	 * Sets a new Node to test collisions against.
	 * @param n - A Node object.
	 */
	protected final void setNode(Node n){
		node = n;
	}
	
	/**
	 * Gets the Node.
	 * @return A Node object.
	 */
	protected final Node getNode(){
		
		return node;
	}
	
	/**
	 * Sets a new BoundingVolume to test collisions against.
	 * @param volume - A BoundingVolume object.
	 */
	protected final void setBound(BoundingVolume volume){
		
		//return if Bound is not of type 0
		if(volume.getType() != BoundingVolume.DYNAMIC) return;
		
		// Volumes whose type is not 0 are silently ignored and the previous volume stays bound.
		bv = volume;
	}
	
	/**Returns the BoundingVolume
	 * @return A BoundingVolume.
	 */
	protected final BoundingVolume getBound(){
		
		return bv;
	}
}
