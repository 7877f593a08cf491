/*
 * Runs a timed splash screen that fades a background node, a logo node and two Android text views
 * in, holds them, then fades them out and leaves for the menu state. enterState attaches the nodes
 * at the current alpha, starts the text fade-in and resets both timers. updateState then steps
 * through three phases held in animationState: fade in over timerFade, hold on timer, fade out
 * over timerFade again. When the fade-out ends it returns TIME_OUT, which the transition added in
 * the constructor maps to MENU_STATE. All view changes go through runOnUiThread, because Android
 * views may only be touched on the UI thread.
 */
package elemental.loop.LITE;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

public class PresentationState extends GameState{
	
	/**
	 * timer sets how long the fully opaque screen is held (3500); timerFade sets the length of
	 * each fade (1000) and is reset so it serves both fade-in and fade-out.
	 */
	private Timer timer, timerFade;
	/**
	 * Value passed to onState every update: the state's own id until the fade-out finishes, then
	 * TIME_OUT.
	 */
	private int event;
	/**
	 * Current phase, one of the three constants below; exitState puts it back to ANIM_TO_OPAQUE.
	 */
	private int animationState;
	/**
	 * Alpha shared by both scene nodes, from 0 (transparent) to 1 (opaque).
	 */
	private float alphaValue;
	private GameActivity ga;
	private TextView musicsByT, pleaseClickT;
	
	public static final int ANIM_TO_OPAQUE = 0, ANIM_TO_TRANSPARENT = 1, WAITING = 2;
	
	private Node menuNode;
	private Node ffgNode;
	
	public PresentationState(int stateId, GameActivity ga){
		super(stateId);
		this.ga = ga;

		// The timers are created once here and only reset afterwards, so each visit to the state
		// reuses the same pair.
		timer = TimerManager.createTimer("timer", 3500);
		timerFade = TimerManager.createTimer("timerFade", 1000);
		
		animationState = ANIM_TO_OPAQUE;
		alphaValue = 0f;
		
		// event 30 is raised when the fade-out has finished
		addTransition(GameActivity.TIME_OUT, GameActivity.MENU_STATE);
		
		musicsByT = (TextView)this.ga.findViewById(R.id.text_musicsBy);
		pleaseClickT = (TextView)this.ga.findViewById(R.id.text_pleaseClick);
		
		// Gives both labels the same yellow text, blue shadow and game font.
		ga.runOnUiThread(new Runnable() {

			public void run() {
				musicsByT.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0x00));
				musicsByT.setShadowLayer(6f, 2f, 2f, Color.argb(0xFF, 0x00, 0x00, 0xFF) );
				musicsByT.setTypeface(GameActivity.font);
				
				pleaseClickT.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0x00));
				pleaseClickT.setShadowLayer(6f, 2f, 2f, Color.argb(0xFF, 0x00, 0x00, 0xFF) );
				pleaseClickT.setTypeface(GameActivity.font);
				
			}
		});

		menuNode = new Node("menu-node");
		menuNode.setGeom( new Parallax("menu-bg", R.drawable.startpage_01, 1) );
		// Clamp wrapping and bilinear filtering on both texture axes.
		menuNode.changeTextureProperties(R.drawable.startpage_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		((TextureState)menuNode.getRenderState(6)).setEnvMode( TextureState.ENV_MODULATE );
		menuNode.setTrasparency(false, true);
		
		ffgNode = new Node("ffg-node");
		ffgNode.setGeom( new Image("ffg-logo", R.drawable.logo, 1f, 2.2f ) );
		ffgNode.changeTextureProperties(R.drawable.logo, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		((TextureState)ffgNode.getRenderState(6)).setEnvMode( TextureState.ENV_MODULATE );
		ffgNode.setTrasparency(false, true);
		// The logo sits 2.5 units up on the y axis, above the background.
		ffgNode.setPosition(0, 2.5f, 0);
	}

	@Override
	public void enterState() {
		
		// Resets the event because the last visit left it at TIME_OUT; without this the transition
		// would fire again on the first update.
		event = getStateId();
		
		// alphaValue is 0 here (set in the constructor and again by exitState), so both nodes
		// start invisible.
		menuNode.setColor(1f, 1f, 1f, alphaValue );
		SceneGraph.root.addChild(menuNode);
		
		ffgNode.setColor(1f, 1f, 1f, alphaValue);
		SceneGraph.root.addChild(ffgNode);
		
		ga.runOnUiThread(new Runnable() {

			public void run() {
				// One animation object is shared by both labels; fillAfter keeps them opaque once
				// the 1000 ms fade ends.
				AlphaAnimation anim = new AlphaAnimation(0.0f , 1.0f ) ;
				anim.setDuration(1000);
				anim.setFillAfter(true);
				musicsByT.setVisibility(View.VISIBLE);
				musicsByT.startAnimation(anim);
				
				pleaseClickT.setVisibility(View.VISIBLE);
				pleaseClickT.startAnimation(anim);
				
			}
		});
		
		// Timers restart so the fade-in is measured from this entry.
		timer.reset();
		timerFade.reset();
		
	}

	@Override
	public int updateState() {
		
		if(animationState == ANIM_TO_OPAQUE){

			// Fade-in alpha is the ratio of timerFade's current time to its time-to-live.
			alphaValue = timerFade.getCurrentTime()/timerFade.getTimeToLive();
			
			menuNode.setColor( 1f, 1f, 1f, alphaValue);
			ffgNode.setColor(1f, 1f, 1f, alphaValue);
			
			// When the fade timer expires, alpha is set to exactly 1, the hold timer restarts, and
			// music is requested once at this switch.
			if( timerFade.updateTimer() ){
				alphaValue = 1f;
				menuNode.setColor( 1f, 1f, 1f, alphaValue);
				ffgNode.setColor(1f, 1f, 1f, alphaValue);
				timer.reset();
				
				animationState = WAITING;
				
				Messenger.send("Play-Music", null);
			}

		}else if(animationState == WAITING){
			
			// Once the hold ends, the labels fade out on the UI thread and timerFade restarts so
			// the scene fade-out is timed from now.
			if( timer.updateTimer() ){
				
				ga.runOnUiThread(new Runnable() {

					public void run() {
						
						AlphaAnimation a = new AlphaAnimation(1f , 0f ) ;
						a.setDuration(1000);
						a.setFillAfter(true);
						musicsByT.startAnimation(a);
						pleaseClickT.startAnimation(a);
						
					}
				});
				
				animationState = ANIM_TO_TRANSPARENT;
				
				timerFade.reset();
				
			}
		
		}else if(animationState == ANIM_TO_TRANSPARENT){
			
			// Mirror of the fade-in: 1 minus the elapsed ratio.
			alphaValue = 1f - timerFade.getCurrentTime()/timerFade.getTimeToLive();
			
			menuNode.setColor( 1f, 1f, 1f, alphaValue);
			ffgNode.setColor(1f, 1f, 1f, alphaValue);
			
			// At the end of the fade-out, alpha is set to exactly 0 and the event becomes
			// TIME_OUT, which onState turns into the move to the menu state.
			if( timerFade.updateTimer() ){
				alphaValue = 0f;
				menuNode.setColor( 1f, 1f, 1f, alphaValue);
				ffgNode.setColor(1f, 1f, 1f, alphaValue);
				event = GameActivity.TIME_OUT;
			}
			
		}
		
		return onState(event);
		
	}

	@Override
	public void exitState() {
		
		// Resets the phase and alpha so the next entry begins a new fade-in from transparent.
		animationState = ANIM_TO_OPAQUE;
		alphaValue = 0f;
		ffgNode.detachNode();
		
		ga.runOnUiThread(new Runnable() {

			public void run() {
				// clearAnimation drops the fillAfter result, so the labels do not keep their faded
				// state when shown again.
				musicsByT.setVisibility(View.GONE);
				musicsByT.clearAnimation();
				pleaseClickT.setVisibility(View.GONE);
				pleaseClickT.clearAnimation();
			}
		});
		
	}

	@Override
	public void clearState() {
		// Removes everything from the scene graph, not only this state's nodes.
		SceneGraph.clearSceneGraph(true, true, true, true);
	}

}
