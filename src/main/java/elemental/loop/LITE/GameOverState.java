/*
 * Runs the end-of-level screen: on entry it fades in the score, destroyed-element and chain texts,
 * the three buttons and an ad view, submits the total score, and shows an interstitial on every
 * second entry. While active, each update may spawn a randomly colored star under one shared scene
 * node that flies along z from -40 to 40, and periodically deletes stars that have reached 40.
 * Button presses arrive as Messenger tags, receive turns them into event codes, and updateState
 * hands the current event to onState, where the constructor's transitions lead to the play or map
 * state. View changes are posted to the activity's UI thread, and exitState undoes what enterState
 * set up.
 */
package elemental.loop.LITE;

import android.app.AlertDialog;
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
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.PosLinearInterval;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import elemental.world.ElementsHandler;
import elemental.world.StageHandler;

import java.util.ArrayList;

public class GameOverState
extends GameState
{
	// Private - event
	private int event;
	
	// Private - game-activity
	private GameActivity ga;
	

	// Private - texts
	private TextView gameOverT;
	private TextView totalScoreT;
	private TextView destroyedT;
	private TextView chainT;


	// Private - buttons
	private Button restartB;
	private Button submitB;
	private Button backB;

	
	// Private - starnodes
	private Node goNode;
	/**
	 * spawnTimer paces star spawning and cleanupTimer paces the cleanup of stars that have finished flying.
	 * Both timers are created under the same name.
	 */
	private Timer spawnTimer;
	private Timer cleanupTimer;
	
	// Private - animators
	private AlphaAnimation fadeAnim;


	// Private - counters
	private int gameOverCounter;
	
	
	// Public - constructor
	public GameOverState(int stateId, GameActivity ga)
	{
		super(stateId);
		
		// Refs
		this.ga = ga;
		
		// gameOver-node
		goNode = new Node("GameOver-node");
		goNode.setTrasparency(false, true);
		goNode.setTexture(R.drawable.fx_star_01, TextureState.MAP_TO_QUAD, TextureState.ENV_BLEND);
		
		// Timers
		spawnTimer = TimerManager.createTimer("starTimer", (SaveData.bestGraphics) ? 20 : 200);
		// The cleanup period is shorter than the 4000 flight interval each star gets, so a
		// finished star lingers at most one cleanup period before removal.
		cleanupTimer = TimerManager.createTimer("starTimer", 2000);
		
		// Transitions and anims
		addTransition(GameActivity.RESTART_PRESSED, GameActivity.PLAY_STATE);
		// Only restart and back get transitions; SUBMIT_PRESSED has none here.
		addTransition(GameActivity.BACK3_PRESSED, GameActivity.MAP_STATE);
		// One fade from transparent to opaque is shared by every view started on entry; its 1000
		// duration is set in the UI runnable below.
		fadeAnim = new AlphaAnimation(0.0f, 1.0f);
		
		// Texts
		gameOverT = (TextView)this.ga.findViewById(R.id.text_gameOver);
		totalScoreT = (TextView)this.ga.findViewById(R.id.text_totalScore);
		destroyedT = (TextView)this.ga.findViewById(R.id.text_destroyedCount);
		chainT = (TextView)this.ga.findViewById(R.id.text_chainCount);

		// Buttons
		restartB = (Button)this.ga.findViewById(R.id.button_restartLevel);
		submitB = (Button)this.ga.findViewById(R.id.button_submitScore);
		backB = (Button)this.ga.findViewById(R.id.button_backToMap);
		
		// Counters
		gameOverCounter = 0;
		
		// Style texts, buttons and ad
		this.ga.runOnUiThread(new Runnable()
		{
			// Views belong to the activity, and Android requires view changes to happen on its UI
			// thread, hence the posted runnable.
			public void run()
			{
				// Anim
				fadeAnim.setDuration(1000);
				
				// Texts
				gameOverT.setTextColor(Color.argb(255, 255, 255, 0));
				gameOverT.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 255));
				gameOverT.setTypeface(GameActivity.font);
				chainT.setTextColor(Color.argb(255, 255, 255, 0));
				chainT.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 255));
				chainT.setTypeface(GameActivity.font);

				totalScoreT.setTextColor(Color.argb(255, 255, 255, 0));
				totalScoreT.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 255));
				totalScoreT.setTypeface(GameActivity.font);

				destroyedT.setTextColor(Color.argb(255, 255, 255, 0));
				destroyedT.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 255));
				destroyedT.setTypeface(GameActivity.font);

				// Buttons
				restartB.setTextColor(Color.argb(255, 255, 255, 0));
				restartB.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 0));
				restartB.setTypeface(GameActivity.font);
				// Clicks go to the activity as listener; this state reacts to presses through the
				// Messenger tags it registers in enterState.
				restartB.setOnClickListener(GameOverState.this.ga);

				submitB.setTextColor(Color.argb(255, 255, 255, 0));
				submitB.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 0));
				submitB.setTypeface(GameActivity.font);
				submitB.setOnClickListener(GameOverState.this.ga);

				backB.setTextColor(Color.argb(255, 255, 255, 0));
				backB.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 0));
				backB.setTypeface(GameActivity.font);
				backB.setOnClickListener(GameOverState.this.ga);

				GameOverState.this.ga.getAdView(4).setOnClickListener(GameOverState.this.ga);
			}
		});
	}
	
	/**
	 * Resetting event to the state's own id on entry clears any press left over from an earlier
	 * visit, so no transition fires until a new tag arrives.
	 */
	@Override
	public void enterState()
	{
		// Register
		Messenger.register("restart_pressed", this);
		Messenger.register("submit_pressed", this);
		Messenger.register("backToMap_pressed", this);
		
		// Update event
		event = getStateId();
		
		// Add-interface
		SceneGraph.root.addChild(goNode);

		// Star texture
		if (goNode.getTexture(R.drawable.fx_star_01) != null && SaveData.bestGraphics)
		{
			// Four cases: bestGraphics picks bilinear over point filtering, and whether the star
			// texture is already on the node decides between only changing its properties or
			// setting it anew with the same clamp and blend settings.
			goNode.changeTextureProperties(R.drawable.fx_star_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		}
		else if (goNode.getTexture(R.drawable.fx_star_01) != null && !SaveData.bestGraphics)
		{
			goNode.changeTextureProperties(R.drawable.fx_star_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_POINT, TextureState.FT_POINT);		
		}
		else if (goNode.getTexture(R.drawable.fx_star_01) == null && SaveData.bestGraphics)
		{
			goNode.setTexture(R.drawable.fx_star_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR, TextureState.ENV_BLEND);
		}
		else
		{
			goNode.setTexture(R.drawable.fx_star_01, TextureState.MAP_TO_QUAD, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_POINT, TextureState.FT_POINT, TextureState.ENV_BLEND);
		}

		// Load texts
		ga.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Texts
				gameOverT.setVisibility(View.VISIBLE);
				gameOverT.startAnimation(fadeAnim);
				
				totalScoreT.setVisibility(View.VISIBLE);
				// The score is read from StageHandler at entry time, so the text shows the value
				// as it stood when this state was entered.
				totalScoreT.setText(ga.getString(R.string.total_score) + " " + StageHandler.totalScore);
				totalScoreT.startAnimation(fadeAnim);

				destroyedT.setVisibility(View.VISIBLE);
				destroyedT.setText(ga.getString(R.string.destroyed_elements) + " " + ElementsHandler.destroyedCount);
				destroyedT.startAnimation(fadeAnim);

				chainT.setVisibility(View.VISIBLE);
				chainT.setText(ga.getString(R.string.chains) + " " + ElementsHandler.chainCount);
				chainT.startAnimation(fadeAnim);

				// Buttons
				restartB.setVisibility(View.VISIBLE);
				restartB.startAnimation(fadeAnim);
				
				submitB.setVisibility(View.VISIBLE);
				submitB.startAnimation(fadeAnim);
				// Only the submit button is made clickable again on each entry.
				submitB.setClickable(true);

				backB.setVisibility(View.VISIBLE);
				backB.startAnimation(fadeAnim);
				
				// Ad
				ga.getAdView(4).setVisibility(View.VISIBLE);
				ga.getAdView(4).startAnimation(fadeAnim);
				
				// Send score
				ga.submitScore(StageHandler.totalScore);
				
				// Add to counter and show interstitial
				gameOverCounter ++;

				// The counter lives in this state and survives exits: first entry makes it 1 with
				// no ad, the second makes it 2, resets it to 0 and shows the interstitial.
				if (gameOverCounter >= 2)
				{
					gameOverCounter = 0;
					ga.showInterstitialAds();
				}
			}
		});

		
		// Reset
		int timeToLive = (SaveData.bestGraphics) ? 20 : 200;
		// The spawn period is set again on every entry, so a bestGraphics change since
		// construction takes effect: 20 with best graphics, 200 otherwise.
		spawnTimer.setTimeToLive(timeToLive);
		spawnTimer.reset();
		cleanupTimer.reset();
	}
	
	@Override
	public int updateState()
	{
		// Particle-1
		if (spawnTimer.updateTimer() == true)
		{
			// Node
			Node pNode = new Node("star-node");
			pNode.setGeom(new Image("star", R.drawable.fx_star_01, 1.0f, 0.5f));
			pNode.setTextureEnvMode(TextureState.ENV_BLEND);
			
			// Color
			double red = Math.random();
			double green = Math.random();
			double blue = Math.random();
			pNode.setColor((float)red, (float)green, (float)blue, 0.0f);
			
			// Position
			pNode.setPosition(0.0f, 0.0f, -40.0f);
			
			// The signs reuse the red and green values, so color and quadrant are linked: red 0.7
			// and a random 0.4 give pX = 0.4 * 5 * 1 = 2.0, while red 0.3 would put the star at a
			// negative x.
			int signX = (red <= 0.5) ? -1 : 1;
			int signY = (green <= 0.5) ? -1 : 1;
			float pX = (float)(Math.random() * 5) * signX;
			float pY = (float)(Math.random() * 5) * signY;

			pNode.setPosition(pX, pY, -40.0f);
			
			// Interval
			PosLinearInterval flight = new PosLinearInterval("interval-1", new float[]{pX, pY, 40.0f}, 4000);
			AlphaInterval fade = new AlphaInterval("interval-2", 0, 3000);
			pNode.setInterval(flight);
			pNode.setInterval(fade);
			
			// Add node and play
			goNode.addChild(pNode);
			// The flight changes only z, from -40 to 40, keeping pX and pY; the cleanup pass below
			// looks for that end depth.
			flight.play();
			fade.play();
		}

		// Update particles
		if (cleanupTimer.updateTimer() == true)
		{
			// Update particles
			ArrayList<Node> nodes = goNode.getChildren();
			// deleteNode removes a child from this same list, so the loop runs from the end.
			for (int i = nodes.size() - 1; i >= 0; i--)
			{
				// Node
				Node node = nodes.get(i);
				
				// Pos
				float[] pos = node.getPosition();
				
				// Check
				if (pos[2] >= 40.0f)
				{
					// Stars still short of z 40 stay attached and are checked again on the next
					// cleanup tick.
					node.deleteNode();
				}
			}
		}
		
		// Check if the reward arrived
		if (ga.rewardReceived && ga.showRewardDialog)
		{
			// Reset
			ga.showRewardDialog = false;
			
			// Show dialog
			ga.runOnUiThread(new Runnable()
			{
				// showRewardDialog is cleared before posting, so the notice appears once even
				// though updateState keeps seeing rewardReceived true on later frames.
				public void run()
				{
					// Notice
					new AlertDialog.Builder(ga)
					.setMessage("Reward received!\nPlay again to use it.")
					.setNeutralButton(android.R.string.ok, null)
					.show();
				}
			});
		}
		
		// Resolve the current event
		return onState(event);
	}
	
	/**
	 * Stars are deleted before goNode is detached, so the next entry starts with an empty star
	 * node.
	 */
	@Override
	public void exitState()
	{
		// Unregister
		Messenger.unregister("restart_pressed", this);
		Messenger.unregister("submit_pressed", this);
		Messenger.unregister("backToMap_pressed", this);
		
		// Remove particles
		ArrayList<Node> nodes = goNode.getChildren();
		for (int i = nodes.size() - 1; i >= 0; i--)
		{
			nodes.get(i).deleteNode();
		}
		
		// Unload
		goNode.detachNode();

		// Remove all
		ga.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Texts
				gameOverT.setVisibility(View.GONE);

				totalScoreT.setVisibility(View.GONE);
				totalScoreT.setText("");

				destroyedT.setVisibility(View.GONE);
				destroyedT.setText("");

				chainT.setVisibility(View.GONE);
				chainT.setText("");

				// Buttons
				restartB.setVisibility(View.GONE);
				submitB.setVisibility(View.GONE);
				backB.setVisibility(View.GONE);

				// Ad
				ga.getAdView(4).setVisibility(View.GONE);
				// Only the ad view has its animation cleared; the other views are just hidden.
				ga.getAdView(4).clearAnimation();
			}
		});
	}
	
	/**
	 * Unregisters the same three tags as exitState without touching the scene or the views.
	 */
	@Override
	public void clearState()
	{
		// Unregister
		Messenger.unregister("restart_pressed", this);
		Messenger.unregister("submit_pressed", this);
		Messenger.unregister("backToMap_pressed", this);
	}
	
	// Implementation of IReceiver
	public void receive(String tag, Bundle data)
	{
		// Check tag
		if (tag.equals("restart_pressed"))
		{
			// Tags other than these three leave event unchanged.
			event = GameActivity.RESTART_PRESSED;
		}
		else if (tag.equals("submit_pressed"))
		{
			event = GameActivity.SUBMIT_PRESSED;
		}
		else if (tag.equals("backToMap_pressed"))
		{
			event = GameActivity.BACK3_PRESSED;
		}	
	}
}
