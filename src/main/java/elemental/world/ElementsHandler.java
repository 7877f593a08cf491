/*
 * Tracks every element on the board in one list per type, plus a list for the current chain and a
 * list for dying elements, and moves elements between these lists as the player picks, chains and
 * destroys them. init attaches the element scene nodes to the scene root, sets their textures and
 * restarts the generator. update then runs every frame: it advances the generator, finishes
 * destroy animations and triggers random eyes animations. A chain starts with pickElement, grows
 * through selectElement or selectAllElements, and ends either with deselection or with
 * destroyAllElements, which deals damage, adds score and sends a Messenger event. Each move
 * removes an element from one list before adding it to another.
 */
package elemental.world;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import elemental.loop.LITE.R;
import elemental.loop.LITE.SaveData;
import elemental.world.elements.BoltElement;
import elemental.world.elements.EarthElement;
import elemental.world.elements.Element;
import elemental.world.elements.FireElement;
import elemental.world.elements.LightElement;
import elemental.world.elements.ShadowElement;
import elemental.world.elements.WaterElement;
import elemental.world.elements.WindElement;

import java.util.ArrayList;
import java.util.Random;

public class ElementsHandler {
	
	/**
	 * Static counters read from outside the instance. chainCount rises once per destroyAllElements
	 * call. destroyedCount rises once per element whose destroy animation update sees finish, not
	 * when its hp reaches zero. Both are reset in the constructor and again in init.
	 */
	public static int chainCount = 0, destroyedCount = 0;
	/**
	 * Set only by pickElement: 0 fire, 1 water, 2 bolt, 3 wind, 4 earth, a numbering that differs
	 * from the order of the lists below. destroyAllElements uses it to choose both the list a
	 * light element damages and the message it sends. Light and shadow picks leave it unchanged,
	 * and it starts at 0.
	 */
	private int chainType;
	
	/**
	 * Fires the eyes animation in update, with a period of 1000 under best graphics and 3000
	 * otherwise; init sets the period again from the current setting.
	 */
	private Timer eyesPointingTimer = TimerManager.createTimer("EyesPointTimer", (SaveData.bestGraphics ? 1000 : 3000));
	private Random random = new Random();
	
	/**
	 * One list per element type, holding elements that are neither selected nor dying. Nothing in
	 * this class creates elements; these same list objects are passed to the ElementsGenerator
	 * constructor.
	 */
	private ArrayList<Element> fireElements = new ArrayList<Element>();
	private ArrayList<Element> waterElements = new ArrayList<Element>();
	private ArrayList<Element> earthElements = new ArrayList<Element>();
	private ArrayList<Element> windElements = new ArrayList<Element>();
	private ArrayList<Element> boltElements = new ArrayList<Element>();
	private ArrayList<Element> lightElements = new ArrayList<Element>();
	private ArrayList<Element> shadowElements = new ArrayList<Element>();
	/**
	 * Elements in the current chain; each is taken out of its type list when added here, and is
	 * put back by class on deselection or when it survives a hit.
	 */
	private ArrayList<Element> selectedElements = new ArrayList<Element>();
	/**
	 * Elements whose hp reached zero; they stay here until update sees destroyAnim return true,
	 * then they are counted and cleared.
	 */
	private ArrayList<Element> dyingElements = new ArrayList<Element>();
	
	protected ElementsGenerator eg;
	private Node fxNode, elementsNode;
	
	/**
	 * Builds the node tree once. Elements, drawn with alpha blending, holds seven per-type group
	 * nodes and the FX node, which holds seven per-type effect nodes. checkTextures and show both
	 * rely on these exact names, and show skips the child named FX.
	 */
	public ElementsHandler() {
		
		chainCount = 0;
		destroyedCount = 0;
		
		eg = new ElementsGenerator(3000L, fireElements, waterElements, earthElements, windElements, boltElements, lightElements, shadowElements);
		
		fxNode = new Node("FX");
		fxNode.addChild(new Node("fire_fx"));
		fxNode.addChild(new Node("water_fx"));
		fxNode.addChild(new Node("earth_fx"));
		fxNode.addChild(new Node("wind_fx"));
		fxNode.addChild(new Node("bolt_fx"));
		fxNode.addChild(new Node("light_fx"));
		fxNode.addChild(new Node("shadow_fx"));
		
		elementsNode = new Node("Elements");
		elementsNode.setTrasparency(true, AlphaState.BLENDING);
		elementsNode.addChild(new Node("fire_elements"));
		elementsNode.addChild(new Node("water_elements"));
		elementsNode.addChild(new Node("earth_elements"));
		elementsNode.addChild(new Node("wind_elements"));		
		elementsNode.addChild(new Node("bolt_elements"));
		elementsNode.addChild(new Node("light_elements"));
		elementsNode.addChild(new Node("shadow_elements"));
		elementsNode.addChild(fxNode);
	}
	
	/**
	 * Attaches the tree to the scene root, which clear detaches, so a clear and init pair can
	 * repeat for each level. The elements start hidden through show(false) until a caller shows
	 * them.
	 */
	public void init(int level) {
		
		SceneGraph.root.addChild(elementsNode);
		
		// A group that already holds its texture gets only new filter settings here, so a repeated
		// init does not call setTexture again for it.
		checkTextures();

		eg.init(level);
		
		eyesPointingTimer.setTimeToLive(SaveData.bestGraphics ? 1000 : 3000);
		eyesPointingTimer.reset();
		
		show(false);
		
		chainCount = 0;
		destroyedCount = 0;
	}
	
	/**
	 * When noOverlays is false, only the generator step is skipped. Dying animations and the eyes
	 * timer keep running, so destroyed elements still finish and get counted behind an overlay.
	 */
	public void update(float deltaTime, boolean noOverlays) {
		
		if (noOverlays) {
			eg.update(deltaTime);
		}
		
		// This keeps gameOverNode at the camera's vertical position on every frame, even while
		// overlays pause the generator.
		SegmentsHandler.gameOverNode.setYAbsolutePosition(Camera.getPosition()[1]);
		
		// Dying elements: remove them once their destroy animation has finished
		int dyingSize = dyingElements.size();
		// The index advances only when nothing is removed, because remove shifts the next element
		// into slot i. Example: with [A, B, C] and A finished, A is cleared, the list becomes [B,
		// C] with dyingSize 2, and B is checked next at index 0.
		for (int i = 0; i < dyingSize; ) {
			Element element = dyingElements.get(i);
			if (element.destroyAnim()) {
				destroyedCount++;
				element.clear();
				dyingElements.remove(i);
				dyingSize--;
			} else {
				i++;
			}
		}
		
		// Eyes Pointing Animation -----------------------------
		
		if (eyesPointingTimer.updateTimer()) {
			// On each tick, one element chosen at random from each non-empty type list plays its
			// eyes animation, so up to seven play at once. The size checks are needed because
			// Random.nextInt throws on a bound of zero.
			int fireSize = fireElements.size();
			int waterSize = waterElements.size();
			int earthSize = earthElements.size();
			int windSize = windElements.size();
			int boltSize = boltElements.size();
			int lightSize = lightElements.size();
			int shadowSize = shadowElements.size();
			
			int rand = 0;
			
			if (fireSize != 0) {
				rand = random.nextInt(fireSize);
				fireElements.get(rand).eyesPointingAnim();
			}
			
			if (waterSize != 0) {
				rand = random.nextInt(waterSize);
				waterElements.get(rand).eyesPointingAnim();
			}
			
			if (earthSize != 0) {
				rand = random.nextInt(earthSize);
				earthElements.get(rand).eyesPointingAnim();
			}
			
			if (windSize != 0) {		
				rand = random.nextInt(windSize);
				windElements.get(rand).eyesPointingAnim();
			}
			
			if (boltSize != 0) {		
				rand = random.nextInt(boltSize);
				boltElements.get(rand).eyesPointingAnim();
			}
			
			if (lightSize != 0) {		
				rand = random.nextInt(lightSize);
				lightElements.get(rand).eyesPointingAnim();
			}
			
			if (shadowSize != 0) {		
				rand = random.nextInt(shadowSize);
				shadowElements.get(rand).eyesPointingAnim();
			}
		}
	}
	
	/**
	 * Clears every element in all nine lists, selected and dying ones included, then clears the
	 * generator, detaches the tree from the scene root and empties the lists. The lists are
	 * emptied last because the loops read them by index. The node tree and the timer are kept, so
	 * init can run again afterwards.
	 */
	public void clear() {
		
		int n = fireElements.size();
		for (int i = 0; i < n; i++) {
			Element element = fireElements.get(i);
			element.clear();
		}
		
		n = waterElements.size();
		for (int i = 0; i < n; i++) {
			Element element = waterElements.get(i);
			element.clear();
		}
		
		n = earthElements.size();
		for (int i = 0; i < n; i++) {
			Element element = earthElements.get(i);
			element.clear();
		}
		
		n = windElements.size();
		for (int i = 0; i < n; i++) {
			Element element = windElements.get(i);
			element.clear();
		}
		
		n = boltElements.size();
		for (int i = 0; i < n; i++) {
			Element element = boltElements.get(i);
			element.clear();
		}
		
		n = lightElements.size();
		for (int i = 0; i < n; i++) {
			Element element = lightElements.get(i);
			element.clear();
		}
		
		n = shadowElements.size();
		for (int i = 0; i < n; i++) {
			Element element = shadowElements.get(i);
			element.clear();
		}
		
		n = selectedElements.size();
		for (int i = 0; i < n; i++) {
			Element element = selectedElements.get(i);
			element.clear();
		}
		
		n = dyingElements.size();
		for (int i = 0; i < n; i++) {
			Element element = dyingElements.get(i);
			element.clear();
		}
		
		eg.clear();
		elementsNode.detachNode();
		fireElements.clear();
		waterElements.clear();
		earthElements.clear();
		windElements.clear();
		boltElements.clear();
		lightElements.clear();
		shadowElements.clear();
		selectedElements.clear();
		dyingElements.clear();
	}
	
	/**
	 * Shows or hides the seven group nodes and leaves the FX node untouched, whichever value it is
	 * given.
	 */
	public void show(boolean setTrue) {
		
		ArrayList<Node> children = elementsNode.getChildren();
		int n = children.size();
		for (int i = 0; i < n; i++) {
			Node childNode = children.get(i);
			if (!childNode.getName().equals("FX")) {
				if (setTrue) {
					childNode.show();
				} else {
					childNode.hide();
				}
			}
		}
	}

	/**
	 * Starts a chain from a touched node: its "type" tag selects the list and sets chainType.
	 * Light and shadow nodes return at once, so they cannot start a chain, get no picking
	 * animation and leave chainType as it was; they can still join a chain through selectElement
	 * or selectAllElements. The matching element gets pickingAnim, then selectAnim(true), and
	 * moves to selectedElements.
	 */
	public void pickElement(Node node) {
		
		ArrayList<Element> elements = null;
		String type = node.getStringTagValue("type");
		
		if (type.equals("fire")) {
			elements = fireElements;
			chainType = 0;
		} else if (type.equals("water")) {
			elements = waterElements;
			chainType = 1;
		} else if (type.equals("earth")) {
			elements = earthElements;
			chainType = 4;
		} else if (type.equals("wind")) {
			elements = windElements;
			chainType = 3;
		} else if (type.equals("bolt")) {
			elements = boltElements;
			chainType = 2;
		} else if (type.equals("light")) {
			return;
		} else if (type.equals("shadow")) {
			return;
		}
		
		// The loop may remove the element at i; that is safe only because the method returns
		// straight after.
		int n = elements.size();
		for (int i = 0; i < n; i++) {
			Element element = elements.get(i);
			if (element.hasNode(node)) {
				element.pickingAnim();
				element.selectAnim(true);
				// The contains check keeps an element from being held twice in selectedElements.
				// The animations above run whether or not it is added.
				if (!selectedElements.contains(element)) {
					selectedElements.add(element);
					elements.remove(i);
				}
				return;
			}
		}
	}

	/**
	 * Selects the element behind each given node in turn, as selectElement does, with no picking
	 * animation and no change to chainType. A node with no match in its type list is passed over.
	 */
	public void selectAllElements(ArrayList<Node> nodes) {
		
		int nodesSize = nodes.size();
		int n = 0;
		ArrayList<Element> elements = null;
		
		for (int i = 0; i < nodesSize; i++) {
			Node node = nodes.get(i);
			String type = node.getStringTagValue("type");
			
			if (type.equals("fire")) {
				elements = fireElements;
			} else if (type.equals("water")) {
				elements = waterElements;
			} else if  (type.equals("earth")) {
				elements = earthElements;
			} else if (type.equals("wind")) {
				elements = windElements;
			} else if (type.equals("bolt")) {
				elements = boltElements;
			} else if (type.equals("light")) {
				elements = lightElements;
			} else if (type.equals("shadow")) {
				elements = shadowElements;
			}
			
			n = elements.size();
			for (int j = 0; j < n; j++) {
				Element element = elements.get(j);
				if (element.hasNode(node)) {
					element.selectAnim(true);
					if (!selectedElements.contains(element)) {
						selectedElements.add(element);
						elements.remove(j);
					}
					// Breaking here ends the inner search right after the removal at j, so the
					// shifted index is never read and the outer loop moves to the next node.
					break; // Next
				}
			}
		}
	}
	
	/**
	 * Returns every selected element to the end of the list for its class, chosen by instanceof
	 * rather than by a node tag, and restores its shield display from hp. The loop only reads
	 * selectedElements; clearing it once at the end avoids index shifts during the walk.
	 */
	public void deselectAllElements() {
		
		ArrayList<Element> elements = null;
		int n = selectedElements.size();
		
		for (int i = 0; i < n; i++) {
			Element element = selectedElements.get(i);
			element.selectAnim(false);
			// The shield is shown while the element needs more than one more hit: hp 3 or 2 turns
			// it on, hp 1 turns it off.
			if (element.hp > 1) {
				element.shieldAnim(true);
			} else {
				element.shieldAnim(false);
			}
			
			if (element instanceof FireElement) {
				elements = fireElements;
			} else if (element instanceof WaterElement) {
				elements = waterElements;
			} else if (element instanceof EarthElement) {
				elements = earthElements;
			} else if (element instanceof WindElement) {
				elements = windElements;
			} else if (element instanceof BoltElement) {
				elements = boltElements;
			} else if (element instanceof LightElement) {
				elements = lightElements;
			} else if (element instanceof ShadowElement) {
				elements = shadowElements;
			}
			elements.add(element);
		}
		selectedElements.clear();
	}

	/**
	 * Adds one element to the chain. Unlike pickElement, it accepts light and shadow nodes, plays
	 * no picking animation and leaves chainType alone.
	 */
	public void selectElement(Node node) {
		
		ArrayList<Element> elements = null;
		String type = node.getStringTagValue("type");
		
		if (type.equals("fire")) {
			elements = fireElements;
		} else if (type.equals("water")) {
			elements = waterElements;
		} else if (type.equals("earth")) {
			elements = earthElements;
		} else if (type.equals("wind")) {
			elements = windElements;
		} else if (type.equals("bolt")) {
			elements = boltElements;
		} else if (type.equals("light")) {
			elements = lightElements;
		} else if (type.equals("shadow")) {
			elements = shadowElements;
		}
		
		int n = elements.size();
		for (int i = 0; i < n; i++) {
			Element element = elements.get(i);
			if (element.hasNode(node)) {
				element.selectAnim(true);
				if (!selectedElements.contains(element)) {
					selectedElements.add(element);
					elements.remove(i);
				}
				return;
			}
		}
	}

	/**
	 * Takes the selected element behind the node out of the chain, restores its shield display and
	 * appends it to the list for its class. Removing at i inside the loop is safe because the
	 * method returns right away; a node that is not in the selection changes nothing.
	 */
	public void deselectElement(Node node) {
		
		ArrayList<Element> elements = null;
		int n = selectedElements.size();
		
		for (int i = 0; i < n; i++) {
			Element element = selectedElements.get(i);
			if (element.hasNode(node)) {
				element.selectAnim(false);
				if (element.hp > 1) {
					element.shieldAnim(true);
				} else {
					element.shieldAnim(false);
				}
				selectedElements.remove(i);
				
				if (element instanceof FireElement) {
					elements = fireElements;
				} else if (element instanceof WaterElement) {
					elements = waterElements;
				} else if (element instanceof EarthElement) {
					elements = earthElements;
				} else if (element instanceof WindElement) {
					elements = windElements;
				} else if (element instanceof BoltElement) {
					elements = boltElements;
				} else if (element instanceof LightElement) {
					elements = lightElements;
				} else if (element instanceof ShadowElement) {
					elements = shadowElements;
				}
				elements.add(element);
				return;
			}
		}
	}

	/**
	 * Deals one hit to a single unselected element and adds ELEMENT_SCORE for that hit, whether or
	 * not the element is destroyed. At hp 0 the destroy animation starts and the element moves to
	 * dyingElements, where update finishes it. Otherwise it goes to the end of its type list: an
	 * element at hp 3 drops to 2 and keeps its shield, and one at hp 2 drops to 1 and loses it.
	 */
	public void destroyElement(Node node) {
		
		ArrayList<Element> elements = null;
		String type = node.getStringTagValue("type");
		
		if (type.equals("fire")) {
			elements = fireElements;
		} else if (type.equals("water")) {
			elements = waterElements;
		} else if (type.equals("earth")) {
			elements = earthElements;
		} else if (type.equals("wind")) {
			elements = windElements;
		} else if (type.equals("bolt")) {
			elements = boltElements;
		} else if (type.equals("light")) {
			elements = lightElements;
		} else if (type.equals("shadow")) {
			elements = shadowElements;
		}
		
		int n = elements.size();
		for (int i = 0; i < n; i++) {
			Element element = elements.get(i);
			if (element.hasNode(node)) {
				element.hp--;
				StageHandler.totalScore += StageHandler.ELEMENT_SCORE;
				if (element.hp == 0) {
					
					element.selectAnim(false);
					
					element.destroyAnim();
					dyingElements.add(element);
					elements.remove(i);
				} else {
					element.selectAnim(false);
					if (element.hp > 1) {
						element.shieldAnim(true);
					} else {
						element.shieldAnim(false);
					}
					// taken out before it goes back to its type list, so it is held there once
					elements.remove(i);
					
					if (element instanceof FireElement) {
						elements = fireElements;
					} else if (element instanceof WaterElement) {
						elements = waterElements;
					} else if (element instanceof EarthElement) {
						elements = earthElements;
					} else if (element instanceof WindElement) {
						elements = windElements;
					} else if (element instanceof BoltElement) {
						elements = boltElements;
					} else if (element instanceof LightElement) {
						elements = lightElements;
					} else if (element instanceof ShadowElement) {
						elements = shadowElements;
					}
					elements.add(element);
				}
				return;
			}
		}
	}

	/**
	 * Destroys the element in one step by setting hp to 0, whatever its hp was, and adds a single
	 * ELEMENT_SCORE. It hides selection and shield, then starts destroyAnimForced instead of
	 * destroyAnim before moving the element to dyingElements.
	 */
	public void destroyElementForced(Node node) {
		
		ArrayList<Element> elements = null;
		String type = node.getStringTagValue("type");
		
		if (type.equals("fire")) {
			elements = fireElements;
		} else if (type.equals("water")) {
			elements = waterElements;
		} else if (type.equals("earth")) {
			elements = earthElements;
		} else if (type.equals("wind")) {
			elements = windElements;
		} else if (type.equals("bolt")) {
			elements = boltElements;
		} else if (type.equals("light")) {
			elements = lightElements;
		} else if (type.equals("shadow")) {
			elements = shadowElements;
		}
		
		int n = elements.size();
		for (int i = 0; i < n; i++) {
			Element element = elements.get(i);
			if (element.hasNode(node)) {
				element.hp = 0;
				StageHandler.totalScore += StageHandler.ELEMENT_SCORE;
				if (element.hp == 0) {
					element.selectAnim(false);
					element.shieldAnim(false);
					
					element.destroyAnimForced();
					dyingElements.add(element);
					elements.remove(i);
				}
				return;
			}
		}
	}
	
	/**
	 * Resolves the current chain. The score is n * ELEMENT_SCORE + CHAIN_SCORE, computed before
	 * any hit; with 4 selected it is 4 * ELEMENT_SCORE + CHAIN_SCORE, even if some survive. Each
	 * selected element loses one hp: at 0 it goes to dyingElements, otherwise it returns to its
	 * type list by class. The selection is emptied after the loop, because the loop reads it by
	 * index.
	 */
	public void destroyAllElements() {
		
		int n = selectedElements.size();
		StageHandler.totalScore += (n * StageHandler.ELEMENT_SCORE) + StageHandler.CHAIN_SCORE;
		chainCount++;
		
		// These flags record whether the chain held a light or a shadow element. They drive the
		// light pass, the request to the generator and the choice of message below.
		boolean light = false;
		boolean shadow = false;
		
		for (int i = 0; i < n; i++) {
			Element element = selectedElements.get(i);
			
			if (element instanceof LightElement) {
				light = true;
			} else if (element instanceof ShadowElement) {
				shadow = true;
			}
			
			element.hp--;
			
			if (element.hp == 0) {
				element.selectAnim(false);
				
				element.destroyAnim();
				dyingElements.add(element);
			} else {
				element.selectAnim(false);
				if (element.hp > 1) {
					element.shieldAnim(true);
				} else {
					element.shieldAnim(false);
				}
				
				if (element instanceof FireElement) {
					fireElements.add(element);
				} else if (element instanceof WaterElement) {
					waterElements.add(element);
				} else if (element instanceof EarthElement) {
					earthElements.add(element);
				} else if (element instanceof WindElement) {
					windElements.add(element);
				} else if (element instanceof BoltElement) {
					boltElements.add(element);
				} else if (element instanceof LightElement) {
					lightElements.add(element);
				} else if (element instanceof ShadowElement) {
					shadowElements.add(element);
				}
			}
		}
		selectedElements.clear();
		
		ArrayList<Element> elements = null;
		
		// chainType still holds what the last pickElement set, so it chooses both the list for the
		// light pass and the default message.
		switch (chainType) {
			case 0:	elements = fireElements; break;
			case 1: elements = waterElements; break;
			case 2: elements = boltElements; break;
			case 3: elements = windElements; break;
			case 4: elements = earthElements; break;
		}
		
		// A light element in the chain damages every element of the chain's type
		if (light) {
			// Chain survivors are already back in their type lists at this point, so survivors of
			// this type are hit again here. The index advances only when no element is removed, as
			// in the dying loop of update.
			n = elements.size();
			
			for (int i = 0; i < n; ) {
				Element element = elements.get(i);
				
				element.hp--;
				
				if (element.hp == 0) {
					element.destroyAnim();
					dyingElements.add(element);
					elements.remove(i);
					n--;
				} else {
					if (element.hp > 1) {
						element.shieldAnim(true);
					} else {
						element.shieldAnim(false);
					}
					i++;
				}
			}
		}
		
		// A shadow element in the chain asks the generator for two lines through requestLines(2).
		if (shadow) {
			eg.requestLines(2);
		}
		
		// Exactly one message is sent: shadow takes priority over light, and light over the
		// per-type message chosen by chainType.
		if (shadow) {
			Messenger.send("Destroy-Shadow", null);
		} else if (light) {
			Messenger.send("Destroy-Light", null);
		} else {
			switch (chainType) {
				case 0:	Messenger.send("Destroy-Fire", null); break;
				case 1: Messenger.send("Destroy-Water", null); break;
				case 2: Messenger.send("Destroy-Bolt", null); break;
				case 3: Messenger.send("Destroy-Wind", null); break;
				case 4: Messenger.send("Destroy-Earth", null); break;
			}
		}
	}
	
	/**
	 * Starts the destroy animation for every element in the type lists and the selection at once,
	 * setting hp to 0 and clearing selection and shield display, without adding score or
	 * chainCount. These elements finish through update, which counts each one in destroyedCount.
	 * The lists are emptied only after all loops, since each loop reads by index; elements already
	 * dying stay where they are.
	 */
	public void cleanupElementsOnScreen() {
		
		int n = fireElements.size();
		for (int i = 0; i < n; i++) {
			Element element = fireElements.get(i);
			element.hp = 0;
			element.selectAnim(false);
			element.shieldAnim(false);
			element.destroyAnim();
			dyingElements.add(element);
		}
		
		n = waterElements.size();
		for (int i = 0; i < n; i++) {
			Element element = waterElements.get(i);
			element.hp = 0;
			element.selectAnim(false);
			element.shieldAnim(false);
			element.destroyAnim();
			dyingElements.add(element);
		}
		
		n = earthElements.size();
		for (int i = 0; i < n; i++) {
			Element element = earthElements.get(i);
			element.hp = 0;
			element.selectAnim(false);
			element.shieldAnim(false);
			element.destroyAnim();
			dyingElements.add(element);
		}
		
		n = windElements.size();
		for (int i = 0; i < n; i++) {
			Element element = windElements.get(i);
			element.hp = 0;
			element.selectAnim(false);
			element.shieldAnim(false);
			element.destroyAnim();
			dyingElements.add(element);
		}
		
		n = boltElements.size();
		for (int i = 0; i < n; i++) {
			Element element = boltElements.get(i);
			element.hp = 0;
			element.selectAnim(false);
			element.shieldAnim(false);
			element.destroyAnim();
			dyingElements.add(element);
		}
		
		n = lightElements.size();
		for (int i = 0; i < n; i++) {
			Element element = lightElements.get(i);
			element.hp = 0;
			element.selectAnim(false);
			element.shieldAnim(false);
			element.destroyAnim();
			dyingElements.add(element);
		}
		
		n = shadowElements.size();
		for (int i = 0; i < n; i++) {
			Element element = shadowElements.get(i);
			element.hp = 0;
			element.selectAnim(false);
			element.shieldAnim(false);
			element.destroyAnim();
			dyingElements.add(element);
		}
		
		n = selectedElements.size();
		for (int i = 0; i < n; i++) {
			Element element = selectedElements.get(i);
			element.hp = 0;
			element.selectAnim(false);
			element.shieldAnim(false);
			element.destroyAnim();
			dyingElements.add(element);
		}
		
		fireElements.clear();
		waterElements.clear();
		earthElements.clear();
		windElements.clear();
		boltElements.clear();
		lightElements.clear();
		shadowElements.clear();
		selectedElements.clear();
	}

	/**
	 * Gives each element group node the texture of its type's first animation frame, with bilinear
	 * filtering under best graphics and point sampling otherwise. A group that already has the
	 * texture only gets new filter settings, so a change to the graphics setting takes effect at
	 * the next init. Any group not named in the earlier branches gets the shadow texture.
	 */
	private final void checkTextures() {
		
		int id = 0;
		ArrayList<Node> children = elementsNode.getChildren();
		int n = children.size();
	
		for (int i = 0; i < n; i++) {
			Node childNode = children.get(i);
			if (!childNode.getName().equals("FX")) {
				if (childNode.getName().equals("fire_elements")) {
					id = R.drawable.fire_anim_01;
				} else if (childNode.getName().equals("water_elements")) {
					id = R.drawable.water_anim_01;
				} else if (childNode.getName().equals("earth_elements")) {
					id = R.drawable.earth_anim_01;
				} else if (childNode.getName().equals("wind_elements")) {
					id = R.drawable.wind_anim_01;
				} else if (childNode.getName().equals("bolt_elements")) {
					id = R.drawable.bolt_anim_01;
				} else if (childNode.getName().equals("light_elements")) {
					id = R.drawable.light_anim_01;
				} else {
					id = R.drawable.shadow_anim_01;
				}
				
				if (childNode.getTexture(id) == null) {
					if (SaveData.bestGraphics) {
						childNode.setTexture(id, TextureState.MAP_TO_OTHER, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_REPLACE);
					} else {
						childNode.setTexture(id, TextureState.MAP_TO_OTHER, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_POINT, TextureState.FT_POINT, TextureState.ENV_REPLACE);
					}
				} else {
					if (SaveData.bestGraphics) {
						childNode.changeTextureProperties(id, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
					} else {
						childNode.changeTextureProperties(id, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_POINT, TextureState.FT_POINT);
					}
				}
				
			}
		}
		
		// The seven effect nodes get their textures on every call, with quad mapping and blending,
		// and without the existing-texture check used for the groups above. A child with any other
		// name is left alone.
		children = fxNode.getChildren();
		n = children.size();
	
		for (int i = 0; i < n; i++) {
			Node childNode = children.get(i);
			if (childNode.getName().equals("fire_fx")) {
				childNode.setTexture(R.drawable.fx_esplosione_01, TextureState.MAP_TO_QUAD, TextureState.ENV_BLEND);
			} else if (childNode.getName().equals("water_fx")) {
				childNode.setTexture(R.drawable.fx_esplosione_02, TextureState.MAP_TO_QUAD, TextureState.ENV_BLEND);
			} else if (childNode.getName().equals("earth_fx")) {
				childNode.setTexture(R.drawable.fx_esplosione_03, TextureState.MAP_TO_QUAD, TextureState.ENV_BLEND);
			} else if (childNode.getName().equals("wind_fx")) {
				childNode.setTexture(R.drawable.fx_esplosione_05, TextureState.MAP_TO_QUAD, TextureState.ENV_BLEND);
			} else if (childNode.getName().equals("bolt_fx")) {
				childNode.setTexture(R.drawable.fx_esplosione_04, TextureState.MAP_TO_QUAD, TextureState.ENV_BLEND);
			} else if (childNode.getName().equals("light_fx")) {
				childNode.setTexture(R.drawable.fx_esplosione_06, TextureState.MAP_TO_QUAD, TextureState.ENV_BLEND);
			} else if (childNode.getName().equals("shadow_fx")) {
				childNode.setTexture(R.drawable.fx_esplosione_07, TextureState.MAP_TO_QUAD, TextureState.ENV_BLEND);
			}
		}
	}
}
