/*
 * Turns touch input and collision results into element selection: the player picks up to three
 * elements of one type into a chain, which the segment handler links with lines and the triangle
 * handler can close into a triangle. receive handles two Messenger channels registered in init.
 * "Game-Inputs" moves and toggles the PickerRay, and "Collision-Results" reports what the ray, the
 * segment and triangle bounds, and the game-over line hit. update runs every frame: it animates
 * the handlers, places segment or triangle points when the chain reaches two or three elements,
 * applies their bounds on a later update, and destroys the selection once a handler is in DESTROY.
 * clear resets all of this and can also unregister the channels.
 */
package elemental.world;

import android.os.Bundle;

import com.obsator.droidengine.core.GameInput;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.MessengerReceiver;
import com.obsator.droidengine.graphics.CollisionEntry;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.PickerRay;
import com.obsator.droidengine.graphics.bounding.BSegment;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BTriangle;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;

import elemental.loop.LITE.GameActivity;
import elemental.loop.LITE.SaveData;

import java.util.ArrayList;

public class ActionHandler implements MessengerReceiver{
	
	/**
	 * States of collisionControl: WAIT is set when new points are placed, changes to APPLIED at
	 * the end of that update, and on the next update the bounds are set and it returns to NONE.
	 */
	private static final int NONE = -1;
	private static final int WAIT_COLLISION_S1 = 0;
	private static final int APPLIED_COLLISION_S1 = 1;
	private static final int WAIT_COLLISION_ALL = 2;
	private static final int APPLIED_COLLISION_ALL = 3;
	
	private ElementsHandler eh;
	/**
	 * elementalChain holds the picked elements in pick order (at most three); selectedElementList
	 * also gathers elements touched by active segment or triangle bounds and is passed to
	 * eh.selectAllElements.
	 */
	protected ArrayList<Node> elementalChain, selectedElementList;
	
	private TriangleHandler th;
	private SegmentsHandler sh;
	
	/**
	 * Type tag of the first picked element; later picks must share it or the chain restarts.
	 */
	private String type;
	private boolean updateSegmentsIntervals;
	private boolean updateTriangleIntervals;
	private boolean toDisablePicking;
	private boolean destroyAll;
	/**
	 * Set on each press and cleared once a pick is handled, so one press adds, switches or removes
	 * at most one element even though collisions keep arriving.
	 */
	private boolean justPicked;
	
	/**
	 * Countdown for turning off the ray: a press sets 1, and update moves it 1→2→0 and disables
	 * the ray at 2 if a release asked for that. A pick hit sets 3, which no case matches, so the
	 * countdown stops.
	 */
	private int nullPick;
	
	int result[];
	
	private int collisionControl;
	
	public ActionHandler(ElementsHandler eh){
		this.eh = eh;
		elementalChain = new ArrayList<Node>();
		th = new TriangleHandler();
		sh = new SegmentsHandler();
		type = null;
		updateSegmentsIntervals = false;
		updateTriangleIntervals = false;
		toDisablePicking = false;
		destroyAll = false;
		justPicked = false;
		nullPick = 0;
		selectedElementList = new ArrayList<Node>();
		result = new int[1];
		collisionControl = NONE;
	}
	
	public void init(){
		
		Messenger.register("Collision-Results", this);
		Messenger.register("Game-Inputs", this);
		
		sh.init();
		th.init();
		
	}
	
	public void update(){
		
		// Each flag keeps its handler animating until animate reports it is done.
		if(updateTriangleIntervals){
			if (th.animate()) {
				updateTriangleIntervals = false;
			}

		}

		if(updateSegmentsIntervals){
			if (sh.animate()) {
				updateSegmentsIntervals = false;
			}

		}
		
		int chainSize = elementalChain.size(); 
		
		// With two picks, segment 1 is placed between them only while segmentNode1 is hidden, so
		// its points are set once rather than every frame.
		if (chainSize == 2) {
			
			if(!sh.segmentNode1.isVisible()){
				
				Node elementPicked1 = elementalChain.get(0);
				Node elementPicked2 = elementalChain.get(1);
				
				float e1 [] = elementPicked1.getSelfPosition();
				float e2 [] = elementPicked2.getSelfPosition();
				
				sh.setNewPoints(1, e1, e2, type );
				
				collisionControl = WAIT_COLLISION_S1;

			}

		} else if (chainSize == 3) {

			Node elementPicked3 = elementalChain.get(2);

			if (!sh.segmentNode2.isVisible()) {
				
				Node elementPicked1 = elementalChain.get(0);
				Node elementPicked2 = elementalChain.get(1);
				
				float e1 [] = elementPicked1.getSelfPosition();
				float e2 [] = elementPicked2.getSelfPosition();
				float e3 [] = elementPicked3.getSelfPosition();
				
				// With three picks, segments 2 and 3 join the third element to the first and
				// second. A triangle is placed only if triangleCheck accepts the three points;
				// otherwise the segments are only marked SELECTED.
				sh.setNewPoints(2, e3, e1, type );
				sh.setNewPoints(3, e3, e2, type );
				
				if(th.triangleCheck( result, e1, e2, e3)){
					th.setNewPoints(e1, e2, e3, type);
				} else{
					sh.segmentState = SegmentsHandler.SELECTED;
				}

				collisionControl = WAIT_COLLISION_ALL;
				
			}

		}
		
		// bounds are applied one frame after the new points were set
		switch(collisionControl){
		case APPLIED_COLLISION_S1:
			sh.segmentNode1.setBoundType(sh.bs1, BoundingVolume.STATIC);
			collisionControl = NONE;
			break;
		case APPLIED_COLLISION_ALL:
			// After the triangle is placed, everything collected in selectedElementList is
			// selected before the triangle and segment bounds become active.
			eh.selectAllElements(selectedElementList);
			th.triangleNode.setBoundType(th.triangleBound, BoundingVolume.STATIC);
			sh.segmentNode2.setBoundType(sh.bs2, BoundingVolume.STATIC);
			sh.segmentNode3.setBoundType(sh.bs3, BoundingVolume.STATIC);
			collisionControl = NONE;
			break;
		}
		
		switch(collisionControl){
		case WAIT_COLLISION_S1:
			collisionControl = APPLIED_COLLISION_S1;
			break;
		case WAIT_COLLISION_ALL:
			collisionControl = APPLIED_COLLISION_ALL;
			break;
		}
			
		
		// destroyAll was set at the end of the previous update, so the chain is destroyed one
		// update after a handler enters DESTROY; both handlers are then animated again.
		if(destroyAll){
			
			elementalChain.clear();
			selectedElementList.clear();
			
			eh.destroyAllElements();
			
			th.triangleState = TriangleHandler.NONE;
			sh.segmentState = SegmentsHandler.NONE;
			
			updateTriangleIntervals = true;
			updateSegmentsIntervals = true;
			
		}
		
		// destroyAll is worked out here and acted on at the next update.
		if( th.triangleState == TriangleHandler.DESTROY || sh.segmentState == SegmentsHandler.DESTROY ){
			destroyAll = true;
		} else {
			destroyAll = false;
		}
		
		//disable picking ray
		switch(nullPick){
		// Second step of the countdown: the ray goes off only if a release is pending.
		case 2:
			nullPick = 0;
			if( toDisablePicking ){
				PickerRay.enable(false);
				toDisablePicking = false;
			}
			break;
		case 1:
			nullPick = 2;
			break;
		}
		
	}
	
	public void clear(boolean unregisterMessages){
		
		if(unregisterMessages){
			Messenger.unregister("Collision-Results", this);
			Messenger.unregister("Game-Inputs", this);
		}
		
		PickerRay.enable(false);
		
		elementalChain.clear();
		selectedElementList.clear();
		
		sh.clear(unregisterMessages);
		th.clear(unregisterMessages);
		
		type = null;
		updateSegmentsIntervals = false;
		updateTriangleIntervals = false;
		toDisablePicking = false;
		destroyAll = false;
		justPicked = false;
		
		nullPick = 0;
		collisionControl = NONE;
		
	}

	public void receive(String messageName, Bundle messageData) {
		
		if(messageName.equals("Game-Inputs")){
			
			ArrayList<GameInput> list = (ArrayList<GameInput>) messageData.getSerializable("input");
			
			GameInput gi = null;
			
			int j=0;
			int k=list.size();
			
			boolean selected = false;
			
			while(j<k){
				
				gi = list.get(j);
				
				int source = gi.getSource();
				
				int state = gi.getState();
				
				if(source == GameInput.SOURCE_TOUCH){
					
					switch(state){
					case GameInput.STATE_PRESS:
						
							// selected records a press in the same input batch; a release with no
							// press in that batch turns the ray off at once, otherwise it waits
							// for the collision results so the press can still pick.
							selected = true;
														
							nullPick = 1;
							
							PickerRay.enable(true);
							justPicked = true;
							toDisablePicking = false;
							
							PickerRay.setScreenCoordinates( gi.getX(), gi.getY() );
							
						break;
					case GameInput.STATE_RELEASE:
						
						if(!selected){
							PickerRay.enable(false);
						}
						else{
							toDisablePicking = true;
						}
						
						break;
					case GameInput.STATE_MOVE:
						
						// A drag keeps the ray under the finger.
						PickerRay.setScreenCoordinates( gi.getX(), gi.getY() );
						
						break;
						
					}
					
				}
				
				j++;
				
			}
			
		}
		else if(messageName.equals("Collision-Results")){	
			
			// A pending release turns the ray off once this frame's collisions have arrived.
			if(toDisablePicking){
				PickerRay.enable(false);
				toDisablePicking = false;
			}
			
			ArrayList<CollisionEntry> list = (ArrayList<CollisionEntry>) messageData.getSerializable("collision");
			
			CollisionEntry ce = null;
			
			int j=0;
			int k=list.size();
			
			boolean sent = false;
			
			while(j < k) {
				
				ce = list.get(j);
				
				Node nodeFrom = ce.getFrom();
				Node nodeInto = ce.getInto();
				
				// Ray hits on typed elements; light and shadow elements cannot be picked.
				if( nodeFrom.getName().equals("pickerNode") ) {
					
					if( nodeInto.hasTag("type") ){
						if( !nodeInto.getStringTagValue("type").equals( "light" ) && !nodeInto.getStringTagValue("type").equals( "shadow" ) ){
							
							int size;

							nullPick = 3;
							
							size = elementalChain.size();
							
							// First pick: vibrate 25 ms, start the chain, record its type, and
							// clear both handlers so shapes from the previous chain go away.
							if( size == 0 ){
															
								if (justPicked) {
									
									if (SaveData.vibsEnable) {
										
										if (GameActivity.vibrator != null)
											GameActivity.vibrator.vibrate(25);
										
									}
									
									elementalChain.add(nodeInto);
									selectedElementList.add(nodeInto);
									eh.pickElement(nodeInto);
									type = nodeInto.getStringTagValue("type");
									justPicked = false;
									
									sh.clear(false);
									th.clear(false);
									
									updateSegmentsIntervals = false;
									updateTriangleIntervals = false;
									
								}	
								
							} else if( size < 3 ){
								
								if (justPicked) {
									
									if (SaveData.vibsEnable) {
										
										if (GameActivity.vibrator != null)
											GameActivity.vibrator.vibrate(25);
										
									}
									
									// A new element of the same type is added. If it is the third
									// (size was 2), both handlers are set to DESTROY, which update
									// turns into destroyAll.
									if (!elementalChain.contains(nodeInto)
											&& type.equals(nodeInto.getStringTagValue("type"))) {
										
										elementalChain.add(nodeInto);
										if( !selectedElementList.contains(nodeInto) ){
											selectedElementList.add(nodeInto);
										}
										
										eh.pickElement(nodeInto);
										
										if(size==2){
											
											th.triangleState = TriangleHandler.DESTROY;
											sh.segmentState = SegmentsHandler.DESTROY;
											
										}
										
										
									} else if( !type.equals( nodeInto.getStringTagValue("type") ) ){
										
										elementalChain.clear();
										selectedElementList.clear();
										eh.deselectAllElements();
										
										elementalChain.add(nodeInto);
										selectedElementList.add(nodeInto);
										eh.pickElement(nodeInto);
										type = nodeInto.getStringTagValue("type");
										
										sh.clear(false);
										
									} else if( elementalChain.contains(nodeInto)) {
										
										elementalChain.remove(nodeInto);
										selectedElementList.clear();
										eh.deselectAllElements();
										
										int size2 = elementalChain.size();
										
										for(int i=0; i<size2; i++){
											Node n = elementalChain.get(i);
											eh.selectElement(n);
											selectedElementList.add(n);
										}
										
										sh.resetByPoint( nodeInto.getSelfPosition() );
										
									}
									
									justPicked = false;
								}
								
							}
							
						}
					}
					
				} else if ( nodeInto.hasTag("type") ){
					
					// Hits from bounds other than the ray: segment and triangle bounds and the
					// game-over line.
					BoundingVolume boundFrom = ce.getBoundFrom();
						
					// While segments are active, an element they touch is added to the selection
					// once.
					if( boundFrom instanceof BSegment && !selectedElementList.contains(nodeInto) && sh.segmentState != SegmentsHandler.NONE) {
					
						selectedElementList.add( nodeInto );
					
					} else if (boundFrom == sh.gameOverLine) {
						
						// This local type is the colliding element's tag; it hides the field
						// holding the chain's type.
						String type = nodeInto.getStringTagValue("type");
						
						if( !type.equals( "light" ) && !type.equals( "shadow" ) ){

							if (!sent) {
				
								// Game over counts only if one of the element's bounds is a
								// BSphere with ray 1 or less; sent limits game over to one per
								// message.
								int o = 0, p = 0;
								boolean visCircle = false;
								ArrayList<BoundingVolume> boundsInto = ce
										.getBoundsInto();
								p = boundsInto.size();
								BoundingVolume boundInto;
								while (o < p) {

									boundInto = boundsInto.get(o);

									if (boundInto instanceof BSphere) {
										if (((BSphere) boundInto).ray <= 1f) {
											visCircle = true;
										}
									}

									o++;
								}
								if (visCircle) {

									// With the shield on, the element is dropped from the chain if
									// it is there and destroyed, and one shield life is used; for
									// example, life 1 drops to 0 and turns the shield off.
									if (StageHandler.shieldEnabled) {
										// shield enabled

										 if(elementalChain.contains(nodeInto)) {
										
										elementalChain.remove(nodeInto);
										selectedElementList.clear();
										eh.deselectAllElements();
													
										int size2 = elementalChain.size();
											
										for(int i=0; i<size2; i++){
											Node n = elementalChain.get(i);
											eh.selectElement(n);
											selectedElementList.add(n);
										}
										
										sh.resetByPoint( nodeInto.getSelfPosition() );
										
										}

										if (!type.equals("light")
												&& !type.equals("shadow")) {

											eh.destroyElementForced(nodeInto);

											StageHandler.shieldLife--;

											if (StageHandler.shieldLife == 0) {

												StageHandler.shieldEnabled = false;

											}

										}

									} else {

										// shield not enabled

										if (SaveData.vibsEnable) {

											if (GameActivity.vibrator != null)
												GameActivity.vibrator.vibrate(1000);

										}

										// game over
										Messenger.send("game_over", null);

										sent = true;

									}

								}

							}
							
						} else {
							
							// Light and shadow elements reaching the game-over line are simply
							// destroyed.
							eh.destroyElement(nodeInto);
							
						}
						
					} else if( boundFrom instanceof BTriangle && th.triangleState != TriangleHandler.NONE && !selectedElementList.contains(nodeInto) ){

						// While a triangle is active, an element inside its bound is added to the
						// selection once.
						selectedElementList.add( nodeInto );
						
					}
					
				}
					
				j++;
				
			}
			
		}
		
	}

}
