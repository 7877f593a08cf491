package com.obsator.droidengine.graphics;

import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.Task;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.util.ArrayList;

/**
 * Task to perform collision detection between Node objects.<p>
 * THE JOBS DONE BY THE METHODS OF THIS CLASS MUST BE EXECUTED FROM A SINGLE THREAD. AVOID MANIPULATING DATA USED FOR COLLISIONS IN THE UPDATE PHASE ON THE MAIN THREAD OUTSIDE THIS CLASS.
 * 
 * @see DeviceConfiguration
 * @see CollisionEntry
 * @see SceneGraph
 * @see BoundingVolume
 * @see PickerRay
 * @see Node
 * 
 */
public final class CollisionTask extends Task{
	
	/** A list of Colliders*/
	private ArrayList<Collider> colliders;
	/** A list to hold collision results*/
	private ArrayList<CollisionEntry> collisions;
	/**A list of reusable CollisionEntry objects*/
	private ArrayList<CollisionEntry> collisionEntryList;
	/**A Bundle used to send collision data*/
	private Bundle collisionBundle;
	/**A list to hold CollisionWorkers*/
	private CollisionWorker[] threads;
	/**How many threads will perform collision detection in addition to the CollisionTask thread*/
	private int threadCount;
	/**Flag set to start/stop sub threads*/
	private boolean run;
	/**Counts how many sub threads have finished their job; counted up under the task lock*/
	private volatile int jobComplete;
	
	/**
	 * Constructor.<p>
	 * Constructs a new CollisionTask setting up an ArrayList of Colliders, a few other
	 * values and it registers itself to the Messanger with tag.<p>
	 * tag used: "CollisionTask-request".<br>
	 * In order to interact with the CollisionTask, a Bundle object MUST be sent to it under the tag name with a String value as "operation", depending on what the user wants to do*.<br>
	 * SEND operations include:<br>
	 * - "ADD collider".
	 * 	Adds a Collider to the existing list of Colliders.<br>
	 * 	See -> Serializable "collider"<br>
	 * - "REMOVE collider".
	 * 	Removes the specified Collider from the list.<br>
	 * 	See -> BoundingVolume "bounding"<br>
	 * - "CLEAR CollisionTask".
	 * 	Clears ALL colliders instantly.<br>
	 * - "CLEAR colliders".
	 * 	Clears the Colliders attached to all the BoundingVolumes from the list.<br>
	 * 	See -> Serializable(ArrayList) "boundings"<br>
	 * 
	 * REVEIVE operations include:<br>
	 * - "Collision-Results"
	 * 	A list of CollisionEntry objects.<br>
	 * 	See -> Serializable "collision"<br>
	 * @param i - The ID of this task as an int.
	 * @param n - The name of this task as a String.
	 */
	public CollisionTask(final int i, final String n){
		super(i, n);
		
		//construct the ArrayList of colliders
		colliders = new ArrayList<Collider>();
		//same for collisions
		collisions = new ArrayList<CollisionEntry>();
		//and collision entries
		collisionEntryList = new ArrayList<CollisionEntry>();
		
		//collision results will be communicated via a Bundle
		collisionBundle = new Bundle();
		
		//sub threads wait until run is set
		run = false;
		// jobComplete is compared against threadCount in updateCollisions and counted up by each
		// worker when it finishes.
		jobComplete = 0;
		
		//register to the Messenger with "CollisionTask-request"
		Messenger.register("CollisionTask-request", this);
	}
	
	/**Configures the task to perform collisions based on what type of device is it running.
	 * Faster devices will make use of multiple sub threads, if possible.
	 * MUST be called from the thread that is executed this task.
	 * @param threaded - Whether the task should be configured to use sub threads or not depending on the CPU core count; if false, all collisions will be performed on the Task thread.
	 */
	public final void configureMultiThread(final boolean threaded){
		
		if(threaded){
			int i;
			
			//find how many subthreads
			//subtract 1 for the existing CollisionTask thread
			threadCount = DeviceConfiguration.cpuCount - 1;
			
			// With one core threadCount is 0, so an empty array is made and updateCollisions takes
			// the single-threaded path.
			threads = new CollisionWorker[threadCount];
			
			//allocate and start the new threads
			for(i = 0; i < threads.length; i++){
				threads[i] = new CollisionWorker(this);
				// Workers start at once and block in run() until run is set by updateCollisions.
				threads[i].setName("worker-" + i);
				//start the thread
				threads[i].start();
			}
		}
		else{
			// Zero sub threads makes updateCollisions run every collider on the task thread.
			threadCount = 0;
		}
	}
	
	/**
	 * Executes this task.<br>
	 * Internal use only.
	 */
	@Override
	protected final boolean execute(){
		//update the current camera projection and model view matrices
		Camera.update();
		//prepare picker ray
		PickerRay.update();
		
		//retrieve lists
		final ArrayList<CollisionEntry> collisionList = collisions;
		//prepare collision Bundle
		final Bundle bundle = collisionBundle;
		
		//if we have no colliders, then don't do anything
		if(colliders.size() == 0){
			//return success
			return true;
		}
		
		//update the bounds before performing collision testing
		SceneGraph.applyBoundsTransformations();
		
		//check for collisions
		updateCollisions();
		
		//if we have no collisions, then don't send anything
		if(collisionList.size() == 0){
			//return success
			return true;
		}
		
		//if we have collisions
		//- put the collisions in the Bundle
		bundle.putSerializable("collision", collisionList);
		//- send the Bundle to the Messenger with the "Collision-Results" title for further processing
		Messenger.send("Collision-Results", bundle);
		
		//clear the collisions and their bounds list
		collisionList.clear();
		//dispose the CollisionEntry instances but don't delete them
		int i = 0;
		// Every pooled entry is cleared after the results are sent, including entries that
		// received no data this pass, so all are free for the next pass.
		final int s = collisionEntryList.size();
		for(i = 0; i < s; ++i){
			collisionEntryList.get(i).clear();
		}
		
		//return success
		return true;
	}
	
	/**
	 * Checks the Colliders attached in the list for collision.
	 */
	private final void updateCollisions(){
		// j is only used by the multi-threaded branch to reset the jobDone and toCompute flags.
		int j = 0;
		//if we are running single threaded, then compute in this thread...
		if(threadCount == 0){
			int i = 0;
			final int s = colliders.size();
			Collider collider = null;
			for(i = 0; i < s; ++i){
				collider = colliders.get(i);
				//check if the node is visible...
				if(collider.getNode().isVisible()){
					// Every visible collider is tested against the whole scene graph starting from
					// the root.
					computeCollisions(SceneGraph.root, collider);
				}
			}
			//we are done!
			return;
		}
		//...else run collision detection accross multiple threads.
		//start subthreads
		synchronized (this) {
			// run is set, every worker's jobDone is cleared and waiters are woken under the task
			// lock, the same lock the workers wait on, so no worker can miss the new pass.
			run = true;
			for(j = 0; j < threadCount; ++j) threads[j].jobDone = false;
			notifyAll();
		}
		//wait for jobs to complete
		while(jobComplete != threadCount){
			// The task thread spins with yield rather than blocking until every worker has counted
			// itself done.
			Thread.yield();
		}
		//reset values
		run = false;
		// Both flags are reset before the next pass so workers that loop back wait again.
		jobComplete = 0;
		final ArrayList<Collider> list = colliders;
		final int s = list.size();
		for(j = 0; j < s; ++j){
			// Workers clear toCompute to claim a collider; setting it back lets the next pass
			// compute every collider again.
			list.get(j).toCompute = true;
		}
	}
	
	/**
	 * Performs collision detection between two Nodes.
	 * @param checkInto - The Node to check collision into.
	 * @param collider - The Collider that contains the BoundingVolume to check against.
	 */
	private final void computeCollisions(final Node checkInto, final Collider collider){
		// Each call tests one collider against one node and then recurses into the children, so
		// the work grows with colliders times nodes.
		final BoundingVolume cBound = collider.bv;
		final Node cNode = collider.node;
		int i = 0;
		
		//test the top level bounding volume for intersection first
		if(cBound.intersect(checkInto.nodeBound)){
			
			//skip the collider's own node and invisible nodes
			if(checkInto != cNode && checkInto.isVisible()){
				
				//retrieve the bounding volumes of this node
				final ArrayList<BoundingVolume> checkWith = checkInto.bounds;
				// entry stays null until the first hit, so no pooled entry is taken for a node
				// that collides with nothing.
				int jj = 0;
				final int sc = checkWith.size();
				BoundingVolume cWith = null;
				CollisionEntry entry = null;
				CollisionEntry candidate = null;
				
				//check for collision against every bounding volume attached to checkInto Node
				if(sc > 0){
					for(i = 0; i < sc; ++i){
						cWith = checkWith.get(i);
						//check intersection
						if(cBound.intersect(cWith)){
							//we got some collisions!
							//check if the CollisionEntry is instantiated
							// Workers share the pool and the results list, so both are taken under
							// their own locks.
							if(entry == null) synchronized(collisionEntryList){
								//look for a CollisionEntry to reuse...
								for(jj = 0; jj < collisionEntryList.size(); ++jj){
									// The first free entry in the pool is reused; a new one is
									// only allocated when all are in use.
									candidate = collisionEntryList.get(jj);
									if(candidate.isFree){
										//we have a reusable CollisionEntry!
										entry = candidate;
										break;
									}
								}
								// New entries are added to the pool so execute() can clear them
								// after the results are sent.
								if(entry == null){
									//we dont have any reusable CollisionEntry...
									//creating one, then...
									entry = new CollisionEntry();
									//- putting the new CollisionEntry to the object pool
									collisionEntryList.add(entry);
								}
								
								//assign collision values
								entry.addBoundInto(cWith);
								//mark the CollisionEntry as occupied
								entry.isFree = false;
							}
							else{
								//we already have a CollisionEntry
								entry.addBoundInto(cWith);
							}
						}
					}
					// One entry is produced per collider and node pair, holding every bound of
					// that node that was hit.
					if(entry != null){
						//do we have any collisions?
						if(!entry.boundsInto.isEmpty()){
							// from, into and boundFrom are filled only once a hit is confirmed, so
							// a reused entry carries data from this pass only.
							entry.from = cNode;
							entry.into = checkInto;
							entry.boundFrom = cBound;
							//we have a valid CollisionEntry
							//throw it to the collisions list
							synchronized(collisions){ collisions.add(entry); }
						}
					}
				}
			}
			
			//now check its children
			//retrieve the children of this node
			final ArrayList<Node> cedges = checkInto.children;
			//get how many children this node has...
			final int t = cedges.size();
			//end recursion if we don't have any children
			if(t == 0) return;
			// Children are only visited when the parent's nodeBound intersects, so a missed parent
			// prunes its whole subtree.
			for(i = 0; i < t; ++i){
				//recursively descend
				computeCollisions(cedges.get(i), collider);
			}
		}
	}

	/**
	 * Listener for communication with the Messenger.<p>
	 * Used to add and remove Colliders from the list.<p>
	 * tag used: "CollisionTask-request".<p>
	 * Communication between tasks via the Messenger happens via a Bundle object,
	 * containing the operation as a String object, and the Serializable object on which
	 * the operation will take place.<p>
	 * The operation will define the data object.<p>
	 * See docs for available operations:
	 * @see CollisionTask#CollisionTask(int, String)
	 * @param tag - The tag of the Bundle as a String.
	 * @param details - A Bundle containing an operation as a String object and the required Serializable to proceed.
	 */
	@Override
	public final void receive(final String tag, final Bundle details){
		
		//check for "CollisionTask-request" tag
		if(tag.equals("CollisionTask-request")){
			//!Attempts to add a new Collider to the list if it doesnt already exist!
			//retrieve the operation
			final String op = details.getString("operation");
			// Duplicates are rejected with contains, so adding the same Collider twice keeps a
			// single entry.
			if(op.equals("ADD collider")){
				//retrieve the data objects from the tag
				final Collider collider = (Collider)details.getSerializable("collider");
				//check if the collider already exists in the list...
				if(!colliders.contains(collider)){
					//if it doesnt exist, add it
					colliders.add(collider);
				}
			}
			//- Attempts to remove a specified Collider from the list if it exist!
			else if(op.equals("REMOVE collider")){
				//retrieve the data objects from the tag
				final BoundingVolume volume = (BoundingVolume)details.getSerializable("bounding");
				//only volumes of type 0 are looked up
				if(volume.getType() == BoundingVolume.DYNAMIC){
					//find the Collider and remove it
					int j = 0;
					for(j = 0; j < colliders.size(); ++j){
						// Matching is by identity of the bound volume, not equals, so only the
						// exact instance given removes a collider.
						if(volume == colliders.get(j).bv){
							//we have a match
							colliders.remove(j);
							// Only the first matching collider is removed.
							return;
						}
					}
					// No match leaves the list unchanged.
					return;
				}
				// Volumes of other types are not looked up.
				return;
			}
			//- Clears the colliders of the given volumes.
			else if(op.equals("CLEAR colliders")){
				//retrieve the data objects from the tag
				final ArrayList<BoundingVolume> bList = (ArrayList<BoundingVolume>)details.getSerializable("boundings");
				//loop the given BoundingVolume list
				int c = 0;
				// Volumes of type 1 are skipped; all other types are matched against the
				// colliders.
				BoundingVolume volume = null;
				for(c = 0; c < bList.size(); ++c){
					//remove every associated collider
					volume = bList.get(c);
					//volumes of type 1 are not removed here
					if(volume.getType() == BoundingVolume.STATIC) continue;
					//loop all colliders to find a match...
					int j = 0;
					for(j = 0; j < colliders.size(); ++j){
						// Matching is by identity of the bound volume.
						if(volume == colliders.get(j).bv){
							//we have a match; stay on this index, the next collider moved into it
							colliders.remove(j--);
						}
					}
				}
				return;
			}
			//- Clears all colliders instantly.
			else if(op.equals("CLEAR CollisionTask")){
				//clear the colliders list
				colliders.clear();
				// Pending results are dropped too, so none refer to colliders that were just
				// removed.
				collisions.clear();
				return;
			}
		}
	}
	
	/**
	 * Only stops workers; the lists and the Messenger registration are left as they are.
	 */
	@Override
	public void clearTask() {
		//Kill any sub threads
		if(threadCount > 0){
			int i = 0;
			for(i = 0; i < threads.length; ++i){
				//tell sub-threads to finish
				threads[i].execute = false;
			}
			
			//if the engine is shutting down, kill any waiting threads
			synchronized (this) {
				// Waking the waiting workers lets them see execute is false and return.
				notifyAll();
			}
		}
	}
	
	/**
	 * 
	 * Class that implements a thread to run collision detection in parallel with the CollisionTask.<p>
	 *
	 * LOCKING IS USED TO PREVENT DEADLOCKS WHEN STARTING AND KILLING THE THREADS. DO NOT MESS WITH IT.
	 * 
	 * @see Messenger
	 * @see Task
	 *
	 */
	private final class CollisionWorker extends Thread{
		
		/**
		 * The owner is used as the lock and wait object shared with the task thread.
		 */
		private CollisionTask task;
		
		/**Flag set to indicate whether this sub thread finished the job or not*/
		private boolean jobDone;
		/**Flag used to stop the thread*/
		private boolean execute;
		
		/**
		 * Constructor<p>
		 * Sets up the CollisionWorker for multi-threaded execution.
		 */
		public CollisionWorker(final CollisionTask owner){
			task = owner;
			
			//keep the thread running until clearTask() is called
			execute = true;
			
			// jobDone is true after a worker finishes a pass, which keeps it from running the same
			// pass twice.
			jobDone = false;
			//set thread priority very high
			this.setPriority(Thread.MAX_PRIORITY);
		}
		
		/**
		 * The job of this sub-thread.<br>
		 * Performs collision detection like any other class.
		 */
		public void run(){
			
			//keep this thread alive until clearTask() has been called
			while(execute){
				
				//wait until the task starts a new collision pass
				synchronized (task) {
					
					// A worker waits while no pass is running or while it has already done the
					// current one; only the task thread clears jobDone, when it starts a pass.
					while(!run || jobDone){
						
						//if the engine is shutting down, kill the thread
						if(!execute){
							// Returning from inside the wait loop ends the thread when clearTask
							// has been called.
							return;
						}
						
						//wait here until further notice...
						try {
							task.wait();
							
						} catch (InterruptedException e) {
							// An interrupt is logged and the worker goes back to waiting on the
							// loop condition.
							e.printStackTrace();
						}
					}
				}
				
				//we are in action!
				//we have work to do...
				
				//assign copies for faster iteration
				final ArrayList<Collider> list = colliders;
				int i = 0;
				final int s = list.size();
				Collider collider = null;
								
				for(i = 0; i < s; ++i){
					collider = list.get(i);
					//check if this collider needs calculations
					//sync this variable so only one thread can use it
					synchronized(collider){
						// Checking and clearing toCompute under the collider lock ensures only one
						// worker handles each collider per pass.
						if(!collider.toCompute) continue;
						collider.toCompute = false;
					}
					
					// Invisible colliders are claimed but produce no collision tests.
					if(collider.node.isVisible()){
						computeCollisions(SceneGraph.root, collider);	
					}
				}
				
				//we are done
				//sync on the task lock so only one thread can modify the count
				synchronized (task) {
					//this thread has finished all its jobs. flag as done before it is counted
					jobDone = true;
					// The count is what updateCollisions waits on, and must reach threadCount for
					// the task thread to continue.
					jobComplete++;
				}
			}
		}
	}
}
