package elemental.loop.LITE;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

/**
 * Main menu state: fades the background in by timer, then shows the buttons after the title
 * animation ends.
 */
public class MenuState extends GameState
{
	public static final float ROT_ANGLE = -0.3f;
	
	private AlphaAnimation fadeAnim;
	
	private ImageView titleT;
	private ViewGroup buttonsL;
	private Button startB;
	private Button optionsB;
	private Button moreGamesB;
	
	private int event;
	private Node menuNode;
	private Timer timerFade;
	private float alphaValue;
	/**
	 * Only stage 0 runs the fade. The fade ends by setting it to 2, and exitState resets it to 0.
	 */
	private int animationState; // from 0 to 2 the animation stage
	
	/**
	 * Read from outside the class; it stays false until the buttons are shown and is cleared on
	 * enter and exit.
	 */
	public boolean exitGamePossible;
	
	private boolean showUpUIDone; // true when the UI has been shown up
	private boolean showUpBGDone; // true when bg has been shown up
	
	private GameActivity ga;

	public MenuState(int stateId, GameActivity ga) 
	{
		super(stateId);
		this.ga = ga;
		showUpUIDone = false;
		showUpBGDone = false;
		
		exitGamePossible = false;
		
		// A one-second timer drives the background alpha ramp in updateState.
		timerFade = TimerManager.createTimer("timerFade", 1000);
		
		menuNode = null;
		alphaValue = 0.0f; // start with alpha zero		
		animationState = 0; // first state of the animation
		
		addTransition(GameActivity.START_PRESSED, GameActivity.MAP_STATE);
		addTransition(GameActivity.OPTIONS_PRESSED, GameActivity.OPTIONS_STATE);
		
		fadeAnim = new AlphaAnimation(0.0f, 1.0f);
		
		// get references to image and layout
		titleT = (ImageView)this.ga.findViewById(R.id.image_title);
		buttonsL = (ViewGroup)this.ga.findViewById(R.id.layout_elementsButtons);
				
		// get references to buttons
		startB = (Button)this.ga.findViewById(R.id.button_start);
		optionsB = (Button)this.ga.findViewById(R.id.button_options);
		moreGamesB = (Button)this.ga.findViewById(R.id.button_moreGames);
		
		this.ga.runOnUiThread
		(
			new Runnable()
			{		
				public void run()
				{
					// cache the animations
					fadeAnim.setDuration(1000);
		
					// cache buttons color, shadow, font and listener
					startB.setTextColor(Color.argb(255, 255, 255, 0));
					startB.setShadowLayer(6, 2 , 2, Color.argb(255, 0, 0, 0));
					startB.setTypeface(GameActivity.font);
					startB.setOnClickListener(MenuState.this.ga);		
					
					optionsB.setTextColor(Color.argb(255, 255, 255, 0));
					optionsB.setShadowLayer(6, 2 , 2, Color.argb(255, 0, 0, 0));
					optionsB.setTypeface(GameActivity.font);
					optionsB.setOnClickListener(MenuState.this.ga);
					
					moreGamesB.setTextColor(Color.argb(255, 255, 255, 0));
					moreGamesB.setShadowLayer(6, 2 , 2, Color.argb(255, 0, 0, 0));
					moreGamesB.setTypeface(GameActivity.font);
					moreGamesB.setOnClickListener(MenuState.this.ga);
					
					// attach click listeners for ads..
					MenuState.this.ga.getAdView(1).setOnClickListener(MenuState.this.ga);
				}
			}
		);
		
	}
	
	/**
	 * @see com.obsator.droidengine.core.GameState#enterState()
	 */
	@Override
	public void enterState() 
	{
		// register for messages
		Messenger.register("start_pressed", this);
		Messenger.register("options_pressed", this);
		
		event = getStateId();
		
		exitGamePossible = false;

		// add scene node
		Node temp = SceneGraph.findNode("menu-node");
		// The menu node is looked up by name first. Only a node we already hold that has been
		// detached is re-added. Otherwise the scene graph's node is used, and it must exist, or
		// the menuNode calls below fail on null.
		if(menuNode != null && temp == null)
		{
			// re-add the node if it was detached from the scene graph
			SceneGraph.root.addChild(menuNode);
		}
		else
		{
			menuNode = temp;
		}
		
		// The background fade runs only on the first visit, since showUpBGDone is never reset.
		// Later visits keep full alpha.
		if(showUpBGDone == false)
			menuNode.setColor(1.0f, 1.0f, 1.0f, alphaValue); // set alpha to minimum
		
		if(menuNode.getTexture(R.drawable.startpage_01) != null)
		{
			menuNode.changeTextureProperties(R.drawable.startpage_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		}
		else
		{
			menuNode.setTexture(R.drawable.startpage_01, TextureState.MAP_TO_QUAD, 
				TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_MODULATE);
		}
		
		// The last visit's fade ended fadeAnim; that flag is cleared here, on the game thread, so that
		// updateState waits for this visit's title fade before it shows the buttons.
		fadeAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
		
		//make views visible and start animation
		ga.runOnUiThread
		(
			new Runnable()
			{
				public void run() 
				{
					titleT.setVisibility(View.VISIBLE);
					titleT.startAnimation(fadeAnim);
				}
			}
		);
		
		// reset animation timer
		timerFade.reset();
	}

	/**
	 * @see com.obsator.droidengine.core.GameState#updateState()
	 */
	@Override
	public int updateState() 
	{	
		if(animationState == 0) // stage 0
		{
			if(showUpBGDone == false)
			{
				// first make appear the background/menu and after the buttons
				alphaValue = timerFade.getCurrentTime()/timerFade.getTimeToLive();
				
				// update alpha by timer value
				menuNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
				
				if(timerFade.updateTimer() == true)
				{
					alphaValue = 1.0f;
					
					menuNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
					animationState = 2; // end the animation
					
					showUpBGDone = true;
				}
			}
		}
			
		// The buttons appear only after the title fade, using fadeAnim again for a second one-second
		// fade.
		if(showUpUIDone == false)
		{
			if(fadeAnim.hasEnded() == true)
			{
				showUpUIDone = true;
				exitGamePossible = true;
				// enable buttons interaction
				ga.runOnUiThread(
					new Runnable()
					{
						public void run()
						{
							buttonsL.setVisibility(View.VISIBLE);
							buttonsL.startAnimation(fadeAnim);
							
							startB.setVisibility(View.VISIBLE);
							startB.startAnimation(fadeAnim);
							startB.setClickable(true);
							
							optionsB.setVisibility(View.VISIBLE);
							optionsB.startAnimation(fadeAnim);
							optionsB.setClickable(true);
							
							moreGamesB.setVisibility(View.VISIBLE);
							moreGamesB.startAnimation(fadeAnim);
							moreGamesB.setClickable(true);
							
							ga.getAdView(1).setVisibility(View.VISIBLE);
							ga.getAdView(1).startAnimation(fadeAnim);
						}
					}
				);
			}
		}
		
		return onState(event);
	}

	/**
	 * @see com.obsator.droidengine.core.GameState#exitState()
	 */
	@Override
	public void exitState() 
	{		
		Messenger.unregister("start_pressed", this);
		Messenger.unregister("options_pressed", this);
		
		exitGamePossible = false;
		alphaValue = 0.0f; // reset alpha
		animationState = 0;
		
		showUpUIDone = false;
		
		// The menu node is detached only for event 21. For other exits it stays in the scene, and
		// enterState picks it up again through findNode.
		if(event == GameActivity.START_PRESSED)
		{
			menuNode.detachNode();
		}
		// clear/reset views/buttons
		ga.runOnUiThread
		(
			new Runnable()
			{
				public void run() 
				{
					// INVISIBLE keeps the layout space, unlike the GONE used by the map screen.
					titleT.setVisibility(View.INVISIBLE);
					titleT.clearAnimation();
					
					buttonsL.setVisibility(View.INVISIBLE);
					buttonsL.clearAnimation();
					
					startB.setVisibility(View.INVISIBLE);
					startB.clearAnimation();
					
					optionsB.setVisibility(View.INVISIBLE);
					optionsB.clearAnimation();
					
					moreGamesB.setVisibility(View.INVISIBLE);
					moreGamesB.clearAnimation();
					
					ga.getAdView(1).setVisibility(View.INVISIBLE);
					ga.getAdView(1).clearAnimation();
				}
			}
		);
	}
	
	@Override
	public void receive(String message, Bundle data) 
	{
		if(message.equals("start_pressed"))
			event = GameActivity.START_PRESSED;
		else if(message.equals("options_pressed"))
			event = GameActivity.OPTIONS_PRESSED;
	}

	/**
	 * @see com.obsator.droidengine.core.GameState#clearState()
	 */
	@Override
	public void clearState() 
	{
		Messenger.unregister("start_pressed", this);
		Messenger.unregister("options_pressed", this);
	}

}
