package elemental.world.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.BaloonInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.ColorState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;

import elemental.loop.LITE.SaveData;

import java.util.Random;

/**
 * Base game piece: owns a sprite node plus an explosion effect node, and runs pick, select, shield
 * and destroy animations. States: NORMAL, PICKED, SELECTED, DESTROYED, and -1 after clear().
 */
public class Element
{
	//stati
	public static final int NORMAL = 0;
	public static final int PICKED = 1;
	public static final int SELECTED = 2;
	public static final int DESTROYED = 3;
	
	public int hp;
	protected Sprite sprite;
	protected Node node;
	protected Image explosion;
	protected Node nodeFX;
	protected Node nodeBubble;
	private Random random;
	private int state;
	
	protected AlphaInterval fadeInterval;
	protected BaloonInterval pickInterval;
	
	public Element(Node node,int hp)
	{
		this.node = node;
		
		random = new Random();
		
		state = NORMAL;
			
		this.hp = hp;

		// pickInterval plays the pick effect; fadeInterval is the alpha fade that destroyAnim waits on
		// and then replays.
		pickInterval = new BaloonInterval("baloon",0.7f,4.0f,true,true,false,1000);
		fadeInterval = new AlphaInterval("alpha",AlphaInterval.TO_TRANSPARENT,1000);
		
		this.node.setInterval(pickInterval);
		this.node.setInterval(fadeInterval);
		
		nodeFX = new Node("elem_fx_node");
		nodeFX.setGeom(new Quad("explosion"));
		
		//inserisco nella scene graph il riferimento allo spazio delle explosion dell'elemento
		if(this instanceof FireElement)
		{	
			SceneGraph.findNode("fire_fx").addChild(nodeFX);		
			nodeFX.setColor(1f,0.3f,0.3f,1.0f);
		}
		else if(this instanceof WaterElement)
		{		
			SceneGraph.findNode("water_fx").addChild(nodeFX);		
			nodeFX.setColor(0.3f,0.3f,1f,1.0f);
		}		
		else if(this instanceof EarthElement)
		{			
			SceneGraph.findNode("earth_fx").addChild(nodeFX);		
			nodeFX.setColor(0.9f,0.4f,0.2f,1.0f);
		}
		else if(this instanceof WindElement)
		{		
			SceneGraph.findNode("wind_fx").addChild(nodeFX);		
			nodeFX.setColor(0.1f,1f,0.1f,1.0f);
		}
		else if(this instanceof BoltElement)
		{			
			SceneGraph.findNode("bolt_fx").addChild(nodeFX);		
			nodeFX.setColor(1f,1f,0.1f,1.0f);
		}
		else if(this instanceof LightElement)
		{
			SceneGraph.findNode("light_fx").addChild(nodeFX);		
			nodeFX.setColor(0.7f,0.7f,0.7f,1.0f);
		}
		else if(this instanceof ShadowElement)
		{
			SceneGraph.findNode("shadow_fx").addChild(nodeFX);		
			nodeFX.setColor(1f,0.1f,1f,1.0f);			
		}		
				
		// The effect node is placed at the element's position as it stands at construction time.
		float[] pos = this.node.getSelfPosition();				
		nodeFX.setPosition(true,pos[0],pos[1],pos[2]);
		nodeFX.hide();		
	}							
				
	public boolean hasNode(Node sameNode)
	{
		if(node == sameNode)		
			return true;
		
		return false;
	}
	
	/**
	 * pulisco i riferimenti e li metto a null
	 */
	public final void clear()
	{
		// After clear() every reference is null, so calling any other method throws.
		node.deleteNode();
		nodeFX.deleteNode();
		nodeFX = null;
		node = null;
		sprite = null;
		explosion = null;
		pickInterval = null;
		fadeInterval = null;
		random = null;		
		hp = -1;
		state = -1;		
	}
	
	/**
	 * animazione di selezione
	 */
	public final void pickingAnim()
	{	
		// With reduced graphics, the "picked" tag replaces the animation so that destroyAnim only
		// shows the explosion for picked elements.
		if(SaveData.bestGraphics)
			pickInterval.play();
		else
			node.setTag("picked", null);
		state = PICKED;
	}
	
	/**
	 * attiva o disattiva la shield animation
	 */
	public final void shieldAnim(boolean b)
	{	
		if(b)
		{
			node.setTextureEnvMode(TextureState.ENV_BLEND);
			if(this instanceof FireElement)
				node.setColor(0.8f,0.1f,0.1f,1.0f);
			else if(this instanceof WaterElement)
				node.setColor(0.1f,0.3f,0.8f,1.0f);
			else if(this instanceof EarthElement)
				node.setColor(0.8f,0.2f,0.0f,1.0f);
			else if(this instanceof WindElement)
				node.setColor(0.1f,0.8f,0.1f,1.0f);
			else if(this instanceof BoltElement)
				node.setColor(0.7f,0.7f,0.1f,1.0f);
			else if(this instanceof LightElement)
				node.setColor(0.7f,0.7f,0.7f,1.0f);
			else if(this instanceof ShadowElement)
				node.setColor(0.7f,0.1f,0.7f,1.0f);								
									
			// Frame 1 of base5 is shown at hp 2; other shielded hp values show frame 0.
			sprite.selectAnimation("base5");						
			if(hp == 2)
				sprite.getCurrentAnimation().setCurrentFrame(1);
			else
				sprite.getCurrentAnimation().setCurrentFrame(0);
		}						
		else
		{
			node.setTextureEnvMode(TextureState.ENV_REPLACE);
			node.clearRenderState(0);
			sprite.selectAnimation("base2");
		}
	}
	
	/**
	 * attiva o disattiva la selection animation
	 */
	public final void selectAnim(boolean b)
	{		
		//in selezione la texture viene modulata con un colore grigio
		if(b)
		{
			state = SELECTED;
			node.setTextureEnvMode(TextureState.ENV_BLEND);
			node.setColor(0.5f,0.5f,0.5f,1.0f);
			// Only unshielded elements change animation on select, so a shield frame stays in
			// place.
			if(hp == 1)
			{
				sprite.selectAnimation("base4");
				sprite.setCycleMax(random.nextInt(2)+1);
				sprite.cycle();
			}
		}
		else
		{
			state = NORMAL;
			node.setTextureEnvMode(TextureState.ENV_REPLACE);
			node.clearRenderState(0);
			if(hp == 1)
				sprite.selectAnimation("base2");
		}
	}		
	
	/**
	 * scelgo uno delle 3 animazioni base ("base1","base2","base3" vedi animazione del costruttore)
	 * scelgo in modo totalmente random un'animazione scegliendo il versus di animazione
	 */
	public final void eyesPointingAnim()
	{				
		//animo solo se l'elemento non ha lo scudo
		if(hp > 1)
			return;	
		this.state = NORMAL;
		
		//faccio puntare lo sguardo del boxello
		int type = random.nextInt(3);

		switch(type)
		{
			case 0:{
				int direction = random.nextInt(2);
				sprite.selectAnimation("base1");
				int s = sprite.getCurrentAnimation().getFrameCount();
				
				int frame = random.nextInt(s);							
						
				if(direction == 0)
					sprite.play(frame);
				else
					sprite.playReverse(frame);
				break;
			}			
			case 1:{
				
				Animation a = sprite.getCurrentAnimation();
				
				if(a.getName().equals("base2") || a.getName().equals("base3"))
				{
					sprite.selectAnimation("base1");
					//reuso "a"
					a = sprite.getCurrentAnimation();
					// Starts base1 at a random frame without playing it, so the gaze jumps to a
					// still pose.
					a.setCurrentFrame(random.nextInt(a.getFrameCount()));
				}
				else
				{
					sprite.selectAnimation("base2");
					sprite.stop();
				}
				break;
			}
			case 2:{												
				sprite.selectAnimation("base3");
				sprite.setCycleMax(random.nextInt(2)+1);
				sprite.cycle();
				break;
			}
		}						
	}	
	
	/**
	 * se l'intervallo è terminato e l'elemento non è marcato (cioè non ancora distrutto)
	 * dichiaro l'elemento distrutto e inizio l'animazione
	 * @return true se l'animazione di distruzione è terminata
	 */
	public final boolean destroyAnim()
	{
		//controllo l'alpha interval e, se l'elemento non è
		//ancora stato marchiato come distrutto, lo faccio
		if(fadeInterval.getState() == Interval.STOP && state != DESTROYED)
		{
			state = DESTROYED;
			
			node.setTextureEnvMode(TextureState.ENV_MODULATE);
			
			if(SaveData.bestGraphics)
				nodeFX.show();
			else
			{
				if(node.hasTag("picked"))
				{
					nodeFX.show();
					node.removeTag("picked");
				}
			}									
					
			fadeInterval.play();
			
			//cancella i bound del nodo quando lo distruggo
			node.clearNodeBounds();						
			return false;
		}
		else if(fadeInterval.getState() != Interval.STOP && state == DESTROYED)
		{			
			//alpha dell'esplosione
			float[] c1 = ((ColorState)node.getRenderState(0)).getColor();						
			float[] c2 = ((ColorState)nodeFX.getRenderState(0)).getColor();
			
			// The explosion keeps its own rgb but takes the element's current alpha, so both fade
			// together.
			nodeFX.setColor(c2[0],c2[1],c2[2],c1[3]);
													
			// Grows the explosion by 0.15 on each axis every call while the fade runs.
			nodeFX.updateScale(true, 0.15f, 0.15f, 0.15f);
									
			return false;
		}				
		
		return true;
	}
	
	/**
	 * Skips waiting for the first fade and always returns true at once; the explosion growth still
	 * needs destroyAnim calls.
	 */
	public final boolean destroyAnimForced()
	{
		state = DESTROYED;
		
		node.setTextureEnvMode(TextureState.ENV_MODULATE);
		
		if(SaveData.bestGraphics)
			nodeFX.show();
		else
		{
			if(node.hasTag("picked"))
			{
				nodeFX.show();
				node.removeTag("picked");
			}
		}									
				
		fadeInterval.play();
		
		//cancella i bound del nodo quando lo distruggo
		node.clearNodeBounds();						
		return true;
	}

	public int getState()
	{
		return state;
	}
}
