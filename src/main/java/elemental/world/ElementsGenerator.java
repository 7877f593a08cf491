/*
 * Spawns rows of game elements into the scene graph while a vertically scrolling camera climbs,
 * and controls that camera's speed. init looks up the parent nodes, resets the camera and applies
 * a difficulty preset. update, called each frame afterwards, scales camera speed from the frame
 * time, pauses the camera when it reaches the top of the generated rows, emits a starting batch of
 * rows once, and adds one more row each time the generator timer fires. Each row has six cells,
 * and each cell gets either a light or shadow element or one of five basic elements at level 1 to
 * 3, with odds set by the dark/light and resistance presets. New elements are appended to the
 * caller's lists, and yCam tracks where the next row goes.
 */
package elemental.world;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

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

public class ElementsGenerator {

	/**
	 * Used as the camera's vertical speed in init and as the numerator of the per-frame speed in
	 * update.
	 */
	public static final float BASE_SPEED = 0.100f;
	/**
	 * Upper bound on the per-frame camera speed computed in update.
	 */
	public static final float THRESHOLD_SPEED = 0.200f;
	
	/**
	 * Number of cells in each generated row.
	 */
	private static final int GRID_X_SIZE = 6;
	/**
	 * Used only to place new rows above yCam: 10 half-cells, which is 9 units.
	 */
	private static final int GRID_Y_SIZE = 10;
	
	private Node fireElementsNode;
	private Node waterElementsNode;
	private Node earthElementsNode;
	private Node windElementsNode;
	private Node boltElementsNode;
	
	private Node lightElementsNode;
	private Node shadowElementsNode;
	
	/**
	 * These lists belong to the caller. createLine appends one Element for each node it places,
	 * and nothing here removes them.
	 */
	private ArrayList<Element> fireElements;
	private ArrayList<Element> waterElements;
	private ArrayList<Element> earthElements;
	private ArrayList<Element> windElements;
	private ArrayList<Element> boltElements;
	private ArrayList<Element> lightElements;
	private ArrayList<Element> shadowElements;
	
	/**
	 * Width and height of one cell, used both as the x step between columns and the y step between
	 * rows.
	 */
	public static final float ELEMENTS_SIZE = 1.8f;
	public static final float HALF_ELEMENTS_SIZE = ELEMENTS_SIZE * 0.5f;
	
	/**
	 * Serves as the camera's starting z position and as the divisor that turns dt into a speed in
	 * update.
	 */
	public static final float MIN_DT = 40;
	
	/**
	 * Speed preset 1 to 11 set by setGeneratorLevel, which createDefaultLine uses to size the
	 * starting batch. It stays 0 until a preset is applied.
	 */
	protected int speed;

	private Timer generatorTimer;
	private Random random;
	/**
	 * Y offset of the next row to generate. It grows by ELEMENTS_SIZE per row and is also the
	 * height at which update pauses the camera.
	 */
	private float yCam;
	/**
	 * The array handed to Camera.setPosition in init. update reads its y component.
	 */
	private float[] camPosition;
	
	/**
	 * Resistance preset that sets the odds of level 2 and 3 elements in createLine. Values outside
	 * 2 to 12 give level 1 only.
	 */
	private int elementLevel;
	/**
	 * Dark/light preset that sets the odds of light and shadow cells in createLine. Values outside
	 * 2 to 12 give none.
	 */
	private int elementDarkLight;
	public static final int MIN_FRAME = 10;
	public static final int MAX_FRAME = 25;
	
	/**
	 * When true, the next update emits the starting batch of rows and then clears this flag.
	 */
	protected boolean createLines;
	
	/**
	 * The timer starts with timeToLive, but when init applies a preset, that preset replaces this
	 * interval.
	 */
	public ElementsGenerator(long timeToLive, ArrayList<Element> fireElements, 
			ArrayList<Element> waterElements, ArrayList<Element> earthElements, 
			ArrayList<Element> windElements, ArrayList<Element> boltElements, 
			ArrayList<Element> lightElements, ArrayList<Element> shadowElements)
	{
		//build timer
		this.fireElements = fireElements;
		this.waterElements = waterElements;
		this.earthElements = earthElements;
		this.windElements = windElements;
		this.boltElements = boltElements;
		this.lightElements = lightElements;
		this.shadowElements = shadowElements;
		generatorTimer = TimerManager.createTimer("generatorTimer", timeToLive);
		random = new Random();
	}
	
	/**
	 * Must run before update, because every createLine call uses the nodes looked up here. Only
	 * levels 1, 5, 10 and so on up to 50 have a preset. Any other level keeps the previous presets
	 * and timer interval, and on a fresh generator speed stays 0, so createDefaultLine adds no
	 * rows.
	 */
	protected void init(final int levelNumber)
	{
		waterElementsNode = SceneGraph.root.findNode("water_elements");
		fireElementsNode = SceneGraph.root.findNode("fire_elements");
		earthElementsNode = SceneGraph.root.findNode("earth_elements");
		boltElementsNode = SceneGraph.root.findNode("bolt_elements");
		windElementsNode = SceneGraph.root.findNode("wind_elements");
		lightElementsNode = SceneGraph.root.findNode("light_elements");
		shadowElementsNode = SceneGraph.root.findNode("shadow_elements");
		camPosition = new float[]{0,0,MIN_DT};
		Camera.setPosition(camPosition);
		Camera.setCamera(Camera.AUTO_MODE, Camera.SPACE_UPDATE);
		Camera.setMovementType(Camera.VERTICAL_MOVE, BASE_SPEED);
		// With yCam at 0, the first row is placed at y = 9.
		yCam = 0;
		
		switch(levelNumber)
		{
			//level number -> speed, element resistance, dark/light chance
			case 1: setGeneratorLevel(1, 1, 1);
				break;
			case 5: setGeneratorLevel(2, 1, 2);
				break;
			case 10: setGeneratorLevel(4, 3, 4);
				break;
			case 15: setGeneratorLevel(6, 6, 7);
				break;
			case 20: setGeneratorLevel(8, 8, 8);
				break;
			case 25: setGeneratorLevel(9, 9, 10);
				break;
			case 30: setGeneratorLevel(10, 10, 10);
				break;
			case 35: setGeneratorLevel(10, 10, 11);
				break;
			case 40: setGeneratorLevel(11, 11, 11);
				break;
			case 45: setGeneratorLevel(11, 11, 12);
				break;
			case 50: setGeneratorLevel(11, 12, 12);
				break;
		}
		
		createLines = true;
	}
	
	protected void update(float dt)
	{
		//update moving speed and grid fall
		float delta = (dt * BASE_SPEED) / MIN_DT;
		delta = (delta > THRESHOLD_SPEED) ? THRESHOLD_SPEED : delta;
		Camera.setMovementType(Camera.VERTICAL_MOVE, delta);
		// The camera runs only while its y is below yCam, the top of the generated rows, so it
		// stops before scrolling past rows that do not exist yet. Adding a row raises yCam and
		// lets it resume.
		if(Camera.isRunning() && camPosition[1] >= yCam)
		{
			Camera.pause();
		} else if(!Camera.isRunning() && camPosition[1] < yCam){
			Camera.play();
		}
		
		// The starting batch is emitted on the first update after init, not in init itself.
		if(createLines == true)
		{
			createDefaultLine();
			createLines = false;
		}
		
		//do I need to create a line?
		if(generatorTimer.updateTimer())
		{
			createLine();	
		}
	}
	
	private final void createLine()
	{
		// New rows start GRID_Y_SIZE half-cells, 9 units, above yCam.
		float y = yCam + (GRID_Y_SIZE * HALF_ELEMENTS_SIZE);
		//centre of the leftmost column
		float x = -4.4999995f;
		Node node = null;
		
		// Every branch of the resistance switch reassigns level, so no value carries over from one
		// cell to the next.
		int level = 1;
		for(int i = 0; i < GRID_X_SIZE; i++)
		{
			//modify frequency and rarity of an item: level of element - levels of darkness
			//a light or shadow element takes the whole cell
		switch(elementDarkLight)
		{
			case 2:
				if(random.nextInt(28) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					lightElementsNode.addChild(node);
					lightElements.add(new LightElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				break;
				
			case 3:
				if(random.nextInt(40) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					shadowElementsNode.addChild(node);
					shadowElements.add(new ShadowElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				} else if(random.nextInt(28) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					lightElementsNode.addChild(node);
					lightElements.add(new LightElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				break;
				
			case 4:
				if(random.nextInt(30) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					shadowElementsNode.addChild(node);
					shadowElements.add(new ShadowElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				if(random.nextInt(30) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					lightElementsNode.addChild(node);
					lightElements.add(new LightElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				break;
				
			case 5:
				if(random.nextInt(29) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					shadowElementsNode.addChild(node);
					shadowElements.add(new ShadowElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				if(random.nextInt(30) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					lightElementsNode.addChild(node);
					lightElements.add(new LightElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				break;
				
			case 6:
				if(random.nextInt(28) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					shadowElementsNode.addChild(node);
					shadowElements.add(new ShadowElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				if(random.nextInt(31) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					lightElementsNode.addChild(node);
					lightElements.add(new LightElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				break;
				
			case 7:
				if(random.nextInt(27) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					shadowElementsNode.addChild(node);
					shadowElements.add(new ShadowElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				if(random.nextInt(32) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					lightElementsNode.addChild(node);
					lightElements.add(new LightElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				break;
				
			case 8:
				if(random.nextInt(26) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					shadowElementsNode.addChild(node);
					shadowElements.add(new ShadowElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				if(random.nextInt(33) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					lightElementsNode.addChild(node);
					lightElements.add(new LightElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				break;
				
			case 9:
				if(random.nextInt(25) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					shadowElementsNode.addChild(node);
					shadowElements.add(new ShadowElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				if(random.nextInt(34) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					lightElementsNode.addChild(node);
					lightElements.add(new LightElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				break;
				
			case 10:
				if(random.nextInt(24) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					shadowElementsNode.addChild(node);
					shadowElements.add(new ShadowElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				if(random.nextInt(35) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					lightElementsNode.addChild(node);
					lightElements.add(new LightElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				break;
				
			case 11:
				if(random.nextInt(23) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					shadowElementsNode.addChild(node);
					shadowElements.add(new ShadowElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				if(random.nextInt(34) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					lightElementsNode.addChild(node);
					lightElements.add(new LightElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				break;
				
			case 12:
				if(random.nextInt(22) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					shadowElementsNode.addChild(node);
					shadowElements.add(new ShadowElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				if(random.nextInt(33) == 0)
				{
					node = new Node("element");
					node.setPosition(true, x, y, 0);
					lightElementsNode.addChild(node);
					lightElements.add(new LightElement(node, 1));
					x += ELEMENTS_SIZE;
					continue;
				}
				break;
		}
		// Presets 2 to 4 make one roll for level 2. From preset 5 up, an upgraded cell gets a
		// second roll for level 3. At preset 5 that is 1/20 * 1/10 = 1/200 for level 3, 9/200 for
		// level 2, and level 1 otherwise.
		switch(elementLevel)
		{
			case 2:
				if(random.nextInt(40) == 0)
				{
					level = 2;
				} else level = 1;
				break;
				
			case 3:
				if(random.nextInt(30) == 0)
				{
					level = 2;
				} else level = 1;
				break;
				
			case 4:
				if(random.nextInt(25) == 0)
				{
					level = 2;
				} else level = 1;
				break;
				
			case 5:
				if(random.nextInt(20) == 0)
				{
					if(random.nextInt(10) == 0)
					{
						level = 3;
					} else level = 2;
				} else level = 1;
				break;
				
			case 6:
				if(random.nextInt(19) == 0)
				{
					if(random.nextInt(8) == 0)
					{
						level = 3;
					} else level = 2;
				} else level = 1;
				break;
				
			case 7:
				if(random.nextInt(18) == 0)
				{
					if(random.nextInt(6) == 0)
					{
						level = 3;
					} else level = 2;
				} else level = 1;
				break;
				
			case 8:
				if(random.nextInt(17) == 0)
				{
					if(random.nextInt(5) == 0)
					{
						level = 3;
					} else level = 2;
				} else level = 1;
				break;
			
			case 9:
				if(random.nextInt(16) == 0)
				{
					if(random.nextInt(4) == 0)
					{
						level = 3;
					} else level = 2;
				} else level = 1;
				break;
				
			case 10:
				if(random.nextInt(15) == 0)
				{
					if(random.nextInt(3) == 0)
					{
						level = 3;
					} else level = 2;
				} else level = 1;
				break;
				
			case 11:
				if(random.nextInt(14) == 0)
				{
					if(random.nextInt(3) == 0)
					{
						level = 3;
					} else level = 2;
				} else level = 1;
				break;
				
			case 12:
				if(random.nextInt(13) == 0)
				{
					if(random.nextInt(3) == 0)
					{
						level = 3;
					} else level = 2;
				} else level = 1;
				break;
				
			default:
				level = 1;
				break;
		}
			//pick one of the five elementals at random
			int elem = random.nextInt(5);
			node = new Node("element");
			node.setPosition(true, x, y, 0);
			switch(elem)
			{
				case 0: 
					waterElementsNode.addChild(node);
					waterElements.add(new WaterElement(node, level));
					break;
				case 1: 
					fireElementsNode.addChild(node);
					fireElements.add(new FireElement(node, level));
					break;
				case 2: 
					earthElementsNode.addChild(node);
					earthElements.add(new EarthElement(node, level));
					break;
				case 4: 
					windElementsNode.addChild(node);
					windElements.add(new WindElement(node, level));
					break;
				case 3: 
					boltElementsNode.addChild(node);
					boltElements.add(new BoltElement(node, level));
					break;
			}
			// Reached only for basic elements, since light and shadow cells advance x before their
			// continue.
			x += ELEMENTS_SIZE;
		}
		
		// Once all six columns are placed, advancing yCam by one cell raises both the next row's
		// position and the camera's pause height.
		yCam += ELEMENTS_SIZE;
	}
	
	/**
	 * The rows stack instead of overlapping because each createLine call advances yCam.
	 */
	protected final void requestLines(int noOfLines)
	{
		for(int i = 0; i < noOfLines; i++)
		{
			createLine();
		}
	}
	
	/**
	 * Presets 1 to 5 emit 4 rows, 6 to 10 emit 3, and 11 emits 2. Any other speed, including the
	 * initial 0, emits none.
	 */
	protected final void createDefaultLine()
	{
		switch(speed)
		{
			case 1: requestLines(4);
				break;
			case 2: requestLines(4);
				break;
			case 3: requestLines(4);
				break;
			case 4: requestLines(4);
				break;
			case 5: requestLines(4);
				break;
			case 6: requestLines(3);
				break;
			case 7: requestLines(3);
				break;
			case 8: requestLines(3);
				break;
			case 9: requestLines(3);
				break;
			case 10: requestLines(3);
				break;
			case 11: requestLines(2);
				break;
		}
	}
	
	/**
	 * Replaces only the resistance preset and leaves speed and the timer unchanged.
	 */
	protected void setElementResistance(int levelNumber)
	{
		elementLevel = levelNumber;
	}
	
	/**
	 * Replaces only the dark/light preset and leaves speed and the timer unchanged.
	 */
	protected void setElementDarkLight(int levelNumber)
	{
		elementDarkLight = levelNumber;
	}
	
	/**
	 * Higher speed presets shorten the row interval, from 3200 at preset 1 down to 2200 at preset
	 * 11. An unlisted speed leaves time at 0, and that 0 still goes to the timer.
	 */
	protected void setGeneratorLevel(int speedLevel, int resistanceLevel, int darkLightLevel)
	{
		long time = 0;
		switch(speedLevel)
		{
			case 1: time = 3200;
				break;
			case 2: time = 3100;
				break;
			case 3: time = 3000;
				break;
			case 4: time = 2900;
				break;
			case 5: time = 2800;
				break;
			case 6: time = 2700;
				break;
			case 7: time = 2600;
				break;
			case 8: time = 2400;
				break;
			case 9: time = 2300;
				break;
			case 10: time = 2250;
				break;
			case 11: time = 2200;
				break;
		}
		
		speed = speedLevel;
		generatorTimer.setTimeToLive(time);
		generatorTimer.reset();
		elementLevel = resistanceLevel;
		elementDarkLight = darkLightLevel;
	}
	
	/**
	 * Resets only the generator timer. Placed elements, yCam and the camera stay as they are.
	 */
	protected void clear()
	{
		generatorTimer.reset();
	}
}
