/*
 * Runs the level-map screen as a game state. The constructor looks up and styles the map's text
 * views and buttons and builds a galaxy background node. enterState attaches that node, fades the
 * views in and unlocks level buttons from SaveData.levels. updateState enables clicks once the
 * shared fade has ended, turns the galaxy texture every frame and returns onState(event). receive
 * sets event from Messenger messages that are registered in enterState and unregistered in
 * exitState or clearState.
 */
package elemental.loop.LITE;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.renderstate.TextureState;

public class MapState extends GameState
{	
	private AlphaAnimation fadeAnim;
	
	private TextView gameProgT;
	private TextView levelsT;
	private Button highscoresB;
	private Button backB;
	private Button endlessGalaxyB;
	
	private Button [] lvButtons;
	
	private int event;
	private Node galaxyNode;
	
	private boolean showUpUIDone;
	
	private GameActivity ga;

	/**
	 * The view lookups run here, so ga's layout must already contain these ids; findViewById
	 * returns null for any id it lacks.
	 */
	public MapState(int stateId, GameActivity ga) 
	{
		super(stateId);
		this.ga = ga;
		showUpUIDone = false;
		
		// The three pairs link each event value that receive can set (BACK1_PRESSED, PLAY_LEVEL,
		// NEED_HOWTO) to the menu, play and how-to states.
		addTransition(GameActivity.BACK1_PRESSED, GameActivity.MENU_STATE);
		addTransition(GameActivity.PLAY_LEVEL, GameActivity.PLAY_STATE);
		addTransition(GameActivity.NEED_HOWTO, GameActivity.HOWTO_STATE);
		
		// A single animation object is started on every view, so they all fade together; its
		// one-second duration is set on the UI thread below.
		fadeAnim = new AlphaAnimation(0.0f, 1.0f);
		
		// get references to text views and buttons
		gameProgT = (TextView)this.ga.findViewById(R.id.text_progress);
		levelsT = (TextView)this.ga.findViewById(R.id.text_levels);
		highscoresB = (Button)this.ga.findViewById(R.id.button_highscores);
		backB = (Button)this.ga.findViewById(R.id.button_back1);
		endlessGalaxyB = (Button)this.ga.findViewById(R.id.button_endlessGalaxy); 
		
		// store levels button references
		lvButtons = new Button[10];
		// Slot i is paired with SaveData.levels[i] in enterState, so the order here must follow
		// the level order; index 10 of SaveData.levels belongs to the endless galaxy button
		// instead.
		lvButtons[0] = (Button)this.ga.findViewById(R.id.button_lv1);
		lvButtons[1] = (Button)this.ga.findViewById(R.id.button_lv5);
		lvButtons[2] = (Button)this.ga.findViewById(R.id.button_lv10);
		lvButtons[3] = (Button)this.ga.findViewById(R.id.button_lv15);
		lvButtons[4] = (Button)this.ga.findViewById(R.id.button_lv20);
		lvButtons[5] = (Button)this.ga.findViewById(R.id.button_lv25);
		lvButtons[6] = (Button)this.ga.findViewById(R.id.button_lv30);
		lvButtons[7] = (Button)this.ga.findViewById(R.id.button_lv35);
		lvButtons[8] = (Button)this.ga.findViewById(R.id.button_lv40);
		lvButtons[9] = (Button)this.ga.findViewById(R.id.button_lv45);
		
		this.ga.getAdView(2).setOnClickListener(ga); // listen for clicks on the ad
		
		
		// Android views may only be changed on the UI thread, so styling and listener setup are
		// posted there. ga handles every click.
		this.ga.runOnUiThread
		(
			new Runnable()
			{		
				public void run()
				{
					// cache the animations
					fadeAnim.setDuration(1000);
									
					gameProgT.setTextColor(Color.argb(255, 255, 255, 0));
					gameProgT.setShadowLayer(6, 2 , 2, Color.argb(255, 0, 0, 255));
					gameProgT.setTypeface(GameActivity.font);
					
					levelsT.setTextColor(Color.argb(255, 255, 255, 0));
					levelsT.setShadowLayer(6, 2 , 2, Color.argb(255, 0, 0, 255));
					levelsT.setTypeface(GameActivity.font);
					
					highscoresB.setTextColor(Color.argb(255, 255, 255, 0));
					highscoresB.setShadowLayer(6, 2 , 2, Color.argb(255, 0, 0, 0));
					highscoresB.setTypeface(GameActivity.font);
					highscoresB.setOnClickListener(MapState.this.ga);
					
					backB.setTextColor(Color.argb(255, 255, 255, 0));
					backB.setShadowLayer(6, 2 , 2, Color.argb(255, 0, 0, 0));
					backB.setTypeface(GameActivity.font);
					backB.setOnClickListener(MapState.this.ga);
					
					endlessGalaxyB.setTextColor(Color.argb(255, 255, 255, 0));
					endlessGalaxyB.setShadowLayer(6, 2 , 2, Color.argb(255, 0, 0, 0));
					endlessGalaxyB.setTypeface(GameActivity.font);
					endlessGalaxyB.setOnClickListener(MapState.this.ga);
					
					for(int i=0; i<lvButtons.length; i++)
					{
						lvButtons[i].setTextColor(Color.argb(255, 255, 255, 0));
						lvButtons[i].setShadowLayer(6, 2 , 2, Color.argb(255, 0, 0, 0));
						lvButtons[i].setTypeface(GameActivity.font);
						lvButtons[i].setOnClickListener(MapState.this.ga);
					}
				}
			}
		);
		
		// create the galaxy node
		galaxyNode = new Node("galaxy-node");
		// The galaxy image is clamped at its edges and filtered bilinearly, and transparency is
		// turned off for the backdrop.
		galaxyNode.setGeom(new Parallax("galaxy-bg", R.drawable.galaxy, 1));
		galaxyNode.changeTextureProperties(R.drawable.galaxy, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		((TextureState)galaxyNode.getRenderState(6)).setEnvMode(TextureState.ENV_MODULATE);
		galaxyNode.setTrasparency(false, true); // remove transparency
	}

	/**
	 * @see com.obsator.droidengine.core.GameState#enterState()
	 */
	@Override
	public void enterState() 
	{
		// register for messages
		Messenger.register("back1_pressed", this);
		Messenger.register("play_level", this);
		
		// event is reset to this state's own id on every entry, so a choice made on an earlier
		// visit does not carry into this one.
		event = getStateId();

		// add the galaxy node to the scene graph
		SceneGraph.root.addChild(galaxyNode);
		
		// set galaxy node texture
		if(galaxyNode.getTexture(R.drawable.galaxy) != null)
		{
			// If the node already holds the texture, only its properties are reapplied; otherwise
			// it is mapped to the quad anew.
			galaxyNode.changeTextureProperties(R.drawable.galaxy, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		}
		else
		{
			galaxyNode.setTexture(R.drawable.galaxy, TextureState.MAP_TO_QUAD, 
					TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_MODULATE);
		}
		
		// show the views and buttons
		ga.runOnUiThread
		(
			new Runnable()
			{		
				public void run()
				{
					// make views visible and start animation
					gameProgT.setVisibility(View.VISIBLE);
					gameProgT.startAnimation(fadeAnim);
					
					levelsT.setVisibility(View.VISIBLE);
					levelsT.startAnimation(fadeAnim);
					
					highscoresB.setVisibility(View.VISIBLE);
					highscoresB.startAnimation(fadeAnim);
					// Highscores and back stay unclickable during the fade, just like the level
					// buttons.
					highscoresB.setClickable(false);
					
					backB.setVisibility(View.VISIBLE);
					backB.startAnimation(fadeAnim);
					backB.setClickable(false);
					
					ga.getAdView(2).setVisibility(View.VISIBLE);
					ga.getAdView(2).startAnimation(fadeAnim);
					
					endlessGalaxyB.setVisibility(View.VISIBLE);
					endlessGalaxyB.startAnimation(fadeAnim);
					// The endless galaxy button is enabled only after SaveData.levels[10] is set.
					if(SaveData.levels[10] == true)
					{
						endlessGalaxyB.setEnabled(true);
					}
					else
					{
						endlessGalaxyB.setEnabled(false);
					}
					
					for(int i=0; i<lvButtons.length; i++)
					{
						// A completed level gets selector3. The first uncompleted level after a
						// completed one, or level slot 0, is enabled with selector2, and the rest
						// are disabled. For example, with levels [true, true, false, false, ...],
						// slots 0 and 1 are completed, slot 2 is playable and slot 3 onward is
						// locked.
						if(SaveData.levels[i] == true)
							lvButtons[i].setBackgroundResource(R.drawable.selector3); // completed levels
						else if((SaveData.levels[i] == false && i >= 1 && SaveData.levels[i-1] == true)
								|| (SaveData.levels[i] == false && i == 0))
						{
							lvButtons[i].setEnabled(true);
							lvButtons[i].setBackgroundResource(R.drawable.selector2); // available levels
						}
						else
						{
							lvButtons[i].setEnabled(false);
							lvButtons[i].setBackgroundResource(R.drawable.selector2);
						}
						
						lvButtons[i].setVisibility(View.VISIBLE);
						lvButtons[i].startAnimation(fadeAnim);
						// Clicks stay blocked until the fade-in ends; updateState turns them back
						// on once fadeAnim has finished.
						lvButtons[i].setClickable(false);
					}
				}
			}
		);
	}

	/**
	 * @see com.obsator.droidengine.core.GameState#updateState()
	 */
	@Override
	public int updateState() 
	{
		// showUpUIDone latches, so the enabling runnable is posted only once per visit; exitState
		// clears it for the next entry.
		if(showUpUIDone == false)
		{
			// fadeAnim is shared by every view, so one hasEnded check covers the whole fade-in.
			if(fadeAnim.hasEnded() == true)
			{
				showUpUIDone = true;
				
				ga.runOnUiThread(
					new Runnable()
					{
						public void run()
						{
							highscoresB.setClickable(true);
							backB.setClickable(true);
							// The endless galaxy button gets clicks only when unlocked, which
							// matches the enabled state set in enterState.
							if(SaveData.levels[10] == true)
								endlessGalaxyB.setClickable(true);
							
							for(int i=0; i<lvButtons.length; i++)
								lvButtons[i].setClickable(true);
						}
					}
				);
			}
		}
		
		// add some galaxy motion
		galaxyNode.updateTextureRotation(0.0f, 0.0f, -0.3f);
		
		return onState(event);
	}

	/**
	 * @see com.obsator.droidengine.core.GameState#exitState()
	 */
	@Override
	public void exitState() 
	{
		// After unregistering, button messages no longer change event while other states run.
		Messenger.unregister("back1_pressed", this);
		Messenger.unregister("play_level", this);
		
		showUpUIDone = false;
		
		// The node leaves the scene graph here and is added again in enterState.
		galaxyNode.detachNode();
		
		//clear/reset views/buttons
		ga.runOnUiThread
		(
			new Runnable()
			{
				public void run()
				{
					gameProgT.setVisibility(View.GONE);
					
					levelsT.setVisibility(View.GONE);
					
					highscoresB.setVisibility(View.GONE);
					
					backB.setVisibility(View.GONE);
					
					// Only the ad view's animation is cleared; the other views are simply hidden
					// with GONE.
					ga.getAdView(2).setVisibility(View.GONE);
					ga.getAdView(2).clearAnimation();
					
					endlessGalaxyB.setVisibility(View.GONE);
					
					for(int i=0; i<lvButtons.length; i++)
					{
						lvButtons[i].setVisibility(View.GONE);
					}
				}
			}
		);
	}

	@Override
	public void receive(String message, Bundle data) 
	{
		// The last message received before updateState runs decides the event that onState gets.
		if(message.equals("back1_pressed"))
			event = GameActivity.BACK1_PRESSED;
		else if(message.equals("play_level"))
		{
			// When the how-to is still pending and the requested level is 1 or lower, the how-to
			// state comes first; for example, level 1 with needHowTo set leads to NEED_HOWTO. In
			// every case the same bundle is forwarded as start-from-level, so the level choice
			// reaches its receivers whichever state follows.
			if(SaveData.needHowTo == true && data.getInt("level") <= 1)
				event = GameActivity.NEED_HOWTO;
			else	
				event = GameActivity.PLAY_LEVEL;
			
			// forward the play_level message as start-from-level
			Messenger.send("start-from-level", data);
		}
	}

	/**
	 * @see com.obsator.droidengine.core.GameState#clearState()
	 */
	@Override
	public void clearState() 
	{
		// This matches exitState's unregistration, so the state stops receiving messages even when
		// it is cleared without exiting.
		Messenger.unregister("back1_pressed", this);
		Messenger.unregister("play_level", this);
	}
}
