package elemental.loop.LITE;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obsator.droidengine.core.GameInput;
import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.util.ArrayList;

/**
 * Two-page tutorial. The touch hint appears 3000 ms after each page is shown, and only after that
 * does a touch advance.
 */
public class HowToState
extends GameState
{
	// Consts
	public static final int PAGE_1 = 0;
	public static final int PAGE_2 = 1;
	public static final int DONE = 2;
	
	// Private - event
	private int event;
	
	// Private - activity
	private GameActivity ga;
	
	// Private - pages
	private int page;
	private boolean done;
	/**
	 * waitAFrame delays the jump out by one update, so the geometry removed on the second touch
	 * has a frame to take effect before the node is detached.
	 */
	private boolean waitAFrame;
	
	// Private - texts
	private TextView touchT;
	private TextView howT;
	
	// Private - howto
	private Node howToNode;
	
	// Private - timer
	private Timer hintTimer;
	
	// Private - parallaxes
	private Parallax p1;
	private Parallax p2;
	
	/**
	 * Transition 33 leads to state 5 and is used when the tutorial finishes normally.
	 */
	public HowToState(int stateId, GameActivity ga)
	{
		super(stateId);
		
		// Refs
		this.ga = ga;
		
		// Timer
		this.hintTimer = TimerManager.createTimer("timer1", 3000);
		
		// Page
		page = PAGE_1;
		// Initial flags must match the values exitState restores, so every visit starts on page 1
		// with the hint hidden.
		waitAFrame = false;
		done = false;
		
		// This-Event
		addTransition(GameActivity.TOUCH_EVENT, GameActivity.PLAY_STATE);
		
		// Texts
		touchT = (TextView)this.ga.findViewById(R.id.text_touch);
		howT = (TextView)this.ga.findViewById(R.id.text_howto);
		
		// Style texts
		this.ga.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Touch
				touchT.setTextColor(Color.argb(255, 255, 255, 0));
				touchT.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 255));
				touchT.setTypeface(GameActivity.font);
				
				// How
				howT.setTextColor(Color.argb(255, 255, 255, 0));
				howT.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 255));
				howT.setTypeface(GameActivity.font);
			}
		});
		
		// Howto-node
		this.howToNode = new Node("howto-node");
		this.howToNode.setTrasparency(false, true);

		// Load
		this.p1 = new Parallax("page-1", R.drawable.em_howtoplay_01_01, 1);
		this.p2 = new Parallax("page-2", R.drawable.em_howtoplay_02_01, 1);
	}
	
	@Override
	public void enterState()
	{
		// Register
		Messenger.register("Game-Inputs", this);
		
		// Update event
		event = getStateId();
		
		// Add-interface
		SceneGraph.root.addChild(howToNode);

		// Background
		howToNode.setGeom(p1);
		// Every entry restores page 1 geometry and texture, because page 2 may have been left on
		// the node by the previous visit.
		howToNode.changeTextureProperties(R.drawable.em_howtoplay_01_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		((TextureState)howToNode.getRenderState(6)).setEnvMode(TextureState.ENV_MODULATE);
		
		// Offset
		howToNode.setTextureScale(1.0f, 1.25f, 1.0f);
		// The texture is stretched to 1.25 vertically and shifted by 0.05 to frame the artwork.
		howToNode.setTexturePosition(0.0f, 0.05f, 0.0f);
		
		// Show how-to text
		ga.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// How-text
				howT.setVisibility(View.VISIBLE);
			}
		});
		
		// Reset
		hintTimer.reset();
	}
	
	@Override
	public int updateState()
	{
		// Show the touch hint once the timer expires
		if (hintTimer.updateTimer() && !done)
		{
			// New
			done = true;
			
			// The done flag makes the hint start only once per page, even though the timer keeps
			// reporting expiry.
			ga.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Text
					touchT.setVisibility(View.VISIBLE);
					
					// Anim
					Animation anim = AnimationUtils.loadAnimation(ga, R.anim.touch);
					// The pulse repeats forever and reverses direction, so it must be cleared
					// explicitly when the page changes.
					anim.setRepeatCount(Animation.INFINITE);
					anim.setRepeatMode(Animation.REVERSE);
					touchT.startAnimation(anim);
				}
			});
		}
		
		// Check
		if (waitAFrame)
		{
			// Returns this state's id directly instead of going through onState, even though event
			// was set to 33, so the transition is taken on the next update.
			waitAFrame = false;
			howToNode.detachNode();
			
			// Jump
			return GameActivity.HOWTO_STATE;
		}
		
		// Resolve the current event
		return onState(event);
	}
	
	@Override
	public void exitState()
	{
		// Unregister
		Messenger.unregister("Game-Inputs", this);
		
		// Reset
		page = PAGE_1;
		// The timer is not reset here; enterState resets it.
		waitAFrame = false;
		done = false;
	}
	
	@Override
	public void clearState()
	{
		// Unregister
		Messenger.unregister("Game-Inputs", this);
	}
	
	// Implementation of IReceiver
	@SuppressWarnings("unchecked")
	public void receive(String tag, Bundle data)
	{
		// Check tag
		if (tag.equals("Game-Inputs"))
		{
			// Inputs
			ArrayList<GameInput> inputs = (ArrayList<GameInput>)data.getSerializable("input");

			// Process
			for (int i = 0, size = inputs.size(); i < size; i++)
			{
				// Input
				GameInput input = inputs.get(i);
				
				// Touch
				if (input.getSource() == GameInput.SOURCE_TOUCH && done)
				{
					// Check
					if (page == PAGE_1)
					{
						// Done
						done = false;
						
						// Page2
						page = PAGE_2;
						// The timer restarts, so page 2 also needs 3000 ms before a touch is
						// accepted.
						hintTimer.reset();
						howToNode.setGeom(p2);
						howToNode.changeTextureProperties(R.drawable.em_howtoplay_02_01, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
					
						// Hide touch text
						ga.runOnUiThread(new Runnable()
						{
							public void run()
							{
								// Touch-text
								touchT.setVisibility(View.GONE);
								touchT.clearAnimation();
							}
						});
					}
					else if (page == PAGE_2)
					{
						// Several touches in one batch cannot skip page 2, because done was
						// cleared when page 1 advanced.
						event = GameActivity.TOUCH_EVENT;
						howToNode.removeGeom();
						waitAFrame = true;
						// The how-to has been seen: later level-1 plays start at once.
						SaveData.needHowTo = false;
						SaveData.saveUserSettings(ga);
						
						// Hide texts
						ga.runOnUiThread(new Runnable()
						{
							public void run()
							{
								// Touch-text
								touchT.setVisibility(View.GONE);
								touchT.clearAnimation();
								howT.setVisibility(View.GONE);
							}
						});
					}
				}
			}
		}
	}
}
