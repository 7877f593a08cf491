/*
 * Runs the options menu as one game state, showing a title and four setting buttons plus a back
 * button over the scene and saving the chosen settings when the state is left. The constructor
 * looks up and styles the views once, and enterState shows them with a shared fade, disabled until
 * updateState sees that fade end. The event field is shared: enterState sets it to the state's own
 * id, receive switches it to the back event, and updateState passes it to onState. Every view
 * change is posted to the UI thread, while the state methods run on the game thread.
 */
package elemental.loop.LITE;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;

public class OptionsState extends GameState
{
	/**
	 * Holds the state's own id while nothing has happened; receive replaces it with the back
	 * event.
	 */
	private int event;
	private GameActivity ga;
	private Node menuNode;
	private AlphaAnimation fadeAnim;
	private TextView optionsT;
	private Button graphicsB;
	private Button musicsB;
	private Button soundsB;
	private Button vibsB;
	private Button backB;
	/**
	 * Set once per visit when the fade has ended, so buttons are re-enabled only once; exitState
	 * clears it.
	 */
	private boolean showUpUIDone;
	
	/**
	 * Calls findViewById directly, so it must be built after the activity's layout holding these
	 * views is set, or the fields are null.
	 */
	public OptionsState(int id, GameActivity ga)
	{
		super(id);
		this.ga = ga;
		showUpUIDone = false;
		menuNode = null;
		// event 23 (back pressed) leads to state 1 (main menu)
		addTransition(GameActivity.BACK2_PRESSED, GameActivity.MENU_STATE);
		fadeAnim = new AlphaAnimation(0.0f, 1.0f);
		
		optionsT = (TextView) this.ga.findViewById(R.id.text_optionsMenu);
		graphicsB = (Button) this.ga.findViewById(R.id.button_graphics);
		musicsB = (Button) this.ga.findViewById(R.id.button_musics);
		soundsB = (Button) this.ga.findViewById(R.id.button_sounds);
		vibsB = (Button) this.ga.findViewById(R.id.button_vibrations);
		backB = (Button) this.ga.findViewById(R.id.button_back2);
		
		this.ga.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// All six views share this animation, so one one-second fade covers them all.
				fadeAnim.setDuration(1000);
				
				optionsT.setTextColor(Color.argb(255, 255, 255, 0));
				optionsT.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 255));
				optionsT.setTypeface(GameActivity.font);
				
				graphicsB.setTextColor(Color.argb(255, 255, 255, 0));
				graphicsB.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 0));
				graphicsB.setTypeface(GameActivity.font);
				// Every button reports to the activity, which handles the clicks.
				graphicsB.setOnClickListener(OptionsState.this.ga);
				
				musicsB.setTextColor(Color.argb(255, 255, 255, 0));
				musicsB.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 0));
				musicsB.setTypeface(GameActivity.font);
				musicsB.setOnClickListener(OptionsState.this.ga);
				
				soundsB.setTextColor(Color.argb(255, 255, 255, 0));
				soundsB.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 0));
				soundsB.setTypeface(GameActivity.font);
				soundsB.setOnClickListener(OptionsState.this.ga);
				
				vibsB.setTextColor(Color.argb(255, 255, 255, 0));
				vibsB.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 0));
				vibsB.setTypeface(GameActivity.font);
				vibsB.setOnClickListener(OptionsState.this.ga);
				
				backB.setTextColor(Color.argb(255, 255, 255, 0));
				backB.setShadowLayer(6, 2, 2, Color.argb(255, 0, 0, 0));
				backB.setTypeface(GameActivity.font);
				backB.setOnClickListener(OptionsState.this.ga);
			}
		});
	}
	
	@Override
	public void enterState()
	{
		Messenger.register("back2_pressed", this);
		// Resetting here keeps a back press taken on the last visit from leaving this one at once.
		event = getStateId();
		
		// Cached after the first successful lookup; a null result is looked up again on the next
		// entry.
		if (menuNode == null)
			menuNode = SceneGraph.findNode("menu-node");
		
		// The last visit's fade ended fadeAnim; that flag is cleared here, on the game thread, so
		// that updateState keeps the buttons unclickable until this visit's fade ends.
		fadeAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
		
		ga.runOnUiThread(new Runnable()
		{
			public void run()
			{
				optionsT.setVisibility(View.VISIBLE);
				optionsT.startAnimation(fadeAnim);
				
				graphicsB.setVisibility(View.VISIBLE);
				graphicsB.startAnimation(fadeAnim);
				// Each button is visible but ignores taps during the fade, until updateState makes
				// it clickable again.
				graphicsB.setClickable(false);
				
				musicsB.setVisibility(View.VISIBLE);
				musicsB.startAnimation(fadeAnim);
				musicsB.setClickable(false);
				
				soundsB.setVisibility(View.VISIBLE);
				soundsB.startAnimation(fadeAnim);
				soundsB.setClickable(false);
				
				vibsB.setVisibility(View.VISIBLE);
				vibsB.startAnimation(fadeAnim);
				vibsB.setClickable(false);
				
				backB.setVisibility(View.VISIBLE);
				backB.startAnimation(fadeAnim);
				backB.setClickable(false);
				
				// Labels mirror SaveData, so exitState reading them back gives the same flags
				// unless a button's text changed: bestGraphics true shows graphics_high and is
				// written back as true.
				if (SaveData.bestGraphics)
					graphicsB.setText(R.string.graphics_high);
				else
					graphicsB.setText(R.string.graphics_low);
				
				if (SaveData.musicsEnable)
					musicsB.setText(R.string.music_on);
				else
					musicsB.setText(R.string.music_off);
				
				if (SaveData.soundsEnable)
					soundsB.setText(R.string.sounds_on);
				else
					soundsB.setText(R.string.sounds_off);
				
				if (SaveData.vibsEnable)
					vibsB.setText(R.string.vibration_on);
				else
					vibsB.setText(R.string.vibration_off);
			}
		});
	}
	
	@Override
	public int updateState()
	{
		if (!showUpUIDone)
		{
			// Polled each update; one check covers every view since they share fadeAnim.
			if (fadeAnim.hasEnded())
			{
				showUpUIDone = true;
				
				ga.runOnUiThread(new Runnable()
				{
					public void run()
					{
						graphicsB.setClickable(true);
						musicsB.setClickable(true);
						soundsB.setClickable(true);
						vibsB.setClickable(true);
						backB.setClickable(true);
					}
				});
			}
		}
		
		// Keeps the state's own id until a back message arrives, after which the transition added
		// in the constructor applies.
		return onState(event);
	}
	
	@Override
	public void exitState()
	{
		Messenger.unregister("back2_pressed", this);
		// Cleared so the next visit's fade again gates the buttons.
		showUpUIDone = false;
		
		ga.runOnUiThread(new Runnable()
		{
			public void run()
			{
				optionsT.setVisibility(View.GONE);
				graphicsB.setVisibility(View.GONE);
				musicsB.setVisibility(View.GONE);
				soundsB.setVisibility(View.GONE);
				vibsB.setVisibility(View.GONE);
				backB.setVisibility(View.GONE);	
				
				// the settings are read back from the button labels
				if (graphicsB.getText().equals(ga.getString(R.string.graphics_high)))
					SaveData.bestGraphics = true;
				else
					SaveData.bestGraphics = false;
				
				if (musicsB.getText().equals(ga.getString(R.string.music_on)))
					SaveData.musicsEnable = true;
				else
					SaveData.musicsEnable = false;
				
				if (soundsB.getText().equals(ga.getString(R.string.sounds_on)))
					SaveData.soundsEnable = true;
				else
					SaveData.soundsEnable = false;
				
				if (vibsB.getText().equals(ga.getString(R.string.vibration_on)))
					SaveData.vibsEnable = true;
				else
					SaveData.vibsEnable = false;
				
				// Runs after all four flags are set in the same runnable, but on the UI thread, so
				// the flags change only after exitState has returned.
				SaveData.saveUserSettings(ga);
			}
		});
	}

	@Override
	public void clearState()
	{
		// Only unregisters; the views keep whatever visibility they had.
		Messenger.unregister("back2_pressed", this);		
	}

	@Override
	public void receive(String message, Bundle extra)
	{
		// Other messages are ignored; the back event stays until the next enterState resets it.
		if (message.equals("back2_pressed"))
			event = GameActivity.BACK2_PRESSED;
	}
}
