package com.obsator.droidengine.graphics;

import com.obsator.droidengine.graphics.bounding.BoundingVolume;

import java.util.ArrayList;

/**
 * Class to describe data about a collision between {@link BoundingVolume} objects.
 * Also used by the {@link CollisionTask} to work internally.
 * 
 */
public final class CollisionEntry{
	
	/**The Node used to check collisions against*/
	protected Node from;
	/**The Node to check for collisions in*/
	protected Node into;
	/**The BoundingVolume of the Node used to check collisions against*/
	protected BoundingVolume boundFrom;
	/**The list of BoundingVolumes of the Node to check for collisions in*/
	protected ArrayList<BoundingVolume> boundsInto;
	/**Flag used by the {@link CollisionTask} object pool*/
	protected boolean isFree;
	
	/**
	 * Constructor.<p>
	 * Constructs a new CollisionEntry containing detected collision data
	 * between two Nodes.
	 * @param fromNode - A Node to check collisions against.
	 * @param intoNode - A Node to check collisions into.
	 * @param fromBound - A BoundingVolume to check collisions against.
	 * @param intoBounds - A list of BoundingVolumes to check collisions into.
	 */
	public CollisionEntry(final Node fromNode, final Node intoNode, final BoundingVolume fromBound, final ArrayList<BoundingVolume> intoBounds){
		// Fields are assigned as given; a null node or bound is not rejected here.
		from = fromNode;
		into = intoNode;
		boundFrom = fromBound;
		
		//used to test for insertion
		if(intoBounds != null) boundsInto = intoBounds;
		else boundsInto = new ArrayList<BoundingVolume>();
		
		//mark the instance as free
		isFree = true;
	}
	
	/**
	 * Constructor.<p> 
	 * Constructs a new CollisionEntry with no collision data.
	 * Used internally by the CollisionTask to check for collisions.
	 * @param fromNode - A Node to check collisions against.
	 * @param intoNode - A Node to check collisions into.
	 * @param fromBound - A BoundingVolume to check collisions against.
	 */
	public CollisionEntry(final Node fromNode, final Node intoNode, final BoundingVolume fromBound){
		from = fromNode;
		into = intoNode;
		boundFrom = fromBound;
		
		//used to test for insertion
		boundsInto = new ArrayList<BoundingVolume>();
		
		//mark the instance as free
		isFree = true;
	}
	
	/**
	 * Constructor.<p> 
	 * Constructs a new CollisionEntry with null values.
	 * Used internally by the CollisionTask to check for collisions.
	 */
	public CollisionEntry(){
		from = null;
		into = null;
		boundFrom = null;
		boundsInto = new ArrayList<BoundingVolume>();
		isFree = true;
	}
	
	/**
	 * Sets the collider Node.
	 * @param n - A Node.
	 */
	protected final void setFrom(final Node n){
		
		from = n;
	}
	
	/**
	 * Gets the collider Node.
	 * @return The collider Node.
	 */
	public final Node getFrom(){
		
		return from;
	}
	
	/**
	 * Sets the collidee Node.
	 * @param n - A Node.
	 */
	protected final void setInto(final Node n){
		
		into = n;
	}
	
	/**
	 * Gets the collidee Node.
	 * @return The collidee Node.
	 */
	public final Node getInto(){
		
		return into;
	}
	
	/**
	 * Sets the collider BoundingVolume.
	 * @param volume - A BoundingVolume.
	 */
	protected final void setBoundFrom(final BoundingVolume volume){
		
		boundFrom = volume;
	}
	
	/**
	 * Gets the collider BoundingVolume.
	 * @return The collider BoundingVolume.
	 */
	public final BoundingVolume getBoundFrom(){
		
		return boundFrom;
	}
	
	/**
	 * Sets the list of collidee BoundingVolumes.
	 * @param list - An ArrayList with every Bounding Volume that collided with the one contained in the Node of boundFrom.
	 */
	protected final void setBoundsInto(final ArrayList<BoundingVolume> list){
		
		if(list == null) return;
		
		// A null list is ignored so boundsInto is never null; the list passed in is stored as is,
		// not copied.
		boundsInto = list;
	}
	
	/**
	 * Gets the list of collidee BoundingVolumes.
	 * @return An ArrayList with every Bounding Volume that collided with the one contained in the Node of boundFrom.
	 */
	public final ArrayList<BoundingVolume> getBoundsInto(){
		
		return boundsInto;
	}
	
	/**
	 * Adds a collidee BoundingVolume to the list.
	 * @param volume - A BoundingVolume.
	 */
	protected final void addBoundInto(final BoundingVolume volume){
		
		// Null volumes are skipped so the list only ever holds real hits.
		if(volume == null) return;
		
		//asign values
		boundsInto.add(volume);
	}
	
	/**
	 * Clears all the CollisionEntry data.<p>
	 * Used internally by the CollisionTask to dispose of the data.
	 */
	protected final void clear(){

		// clear() empties the list instead of replacing it, so the same ArrayList instance is
		// reused across passes and anyone still holding a reference from getBoundsInto sees it
		// emptied.
		from = null;
		into = null;
		boundFrom = null;
		boundsInto.clear();
		// Marking the entry free returns it to the CollisionTask pool for the next pass.
		isFree = true;
	}
}
