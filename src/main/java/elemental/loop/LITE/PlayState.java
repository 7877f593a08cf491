/*
 * Runs one play session as a state of the engine's state machine, switching between loading fade,
 * level banner and active play through the internal phase in state. Each frame, updateState calls
 * the method for the current phase and then returns the next state id, using event and the
 * transition table. Messenger messages arrive through receive, which changes state and event on
 * the caller's thread. View work is posted with runOnUiThread, so those runnables read fields such
 * as phaseAnim, lastScore and animBottomLineState when they run, not when they were posted.
 * phaseAnim is first created in enterState, so updateState relies on enterState having run for
 * each session.
 */
package elemental.loop.LITE;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.core.InputTask;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.Task;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import elemental.world.StageHandler;

/**
 * Game state for one run. phaseAnim is handed from phase to phase: each phase replaces it with the
 * animation the next phase polls through hasEnded(), so a replacement must happen before the state
 * changes.
 */
public class PlayState extends GameState {

	/**
	 * Phase values held in state. EXIT has no branch in updateState, so in EXIT only the
	 * transition through event is evaluated each frame.
	 */
	public static final int				FADE_IN	= 0;
	public static final int				LEVEL_UP = 2;
	public static final int				PLAYING	= 3;
	public static final int				USER_HINT = 4;
	public static final int				EXIT = 5;

	private GameActivity				ga;

	private StageHandler				stageHandler;

	private Timer						bannerTimer;
	private Timer						inGameTimer;

	private ScoreUpdater				scoreUpdater;
	/**
	 * Total score last posted to topScoreB. The value -1 makes the first PLAYING frame post the
	 * score, unless totalScore is itself -1.
	 */
	private int							lastScore;
	/**
	 * One-shot guard for the animation that starts a phase. fadeIn uses it for the loading fade,
	 * and showLevelInfo uses it for the banner. It is cleared whenever a phase is entered, so the
	 * animation starts once per phase.
	 */
	private boolean						animStarted;

	private AlphaAnimation				phaseAnim;

	private ViewGroup					ingameL;
	private TextView					loadT;
	private TextView					levelT;
	private TextView					nextScoreT;
	private TextView					inGameLvT;
	private Button						topScoreB;
	private ImageView					bottomLineV;

	private Task						inputTask;
	public int							state;

	/**
	 * Id passed to onState every frame. enterState sets it to this state's own id, and receive
	 * switches it to SYS_BACK_PRESSED or GAME_OVER to leave the state.
	 */
	private int							event;
	
	/**
	 * Shield status last applied to the bottom line. updateBottomLineAnim compares it with
	 * StageHandler.shieldEnabled, so the view is restyled only when the two differ.
	 */
	private boolean						animBottomLineState;

	public PlayState(int stateId, Task inputTask, GameActivity ga) {
		super(stateId);

		this.ga = ga;
		this.inputTask = inputTask;
		this.state = FADE_IN;

		stageHandler = new StageHandler();
		
		// bannerTimer (3000 ms) holds the level banner on screen before play starts. inGameTimer (1000 ms)
		// delays the banner after a level begins and measures frame time while playing.
		this.bannerTimer = TimerManager.createTimer("timer1", 3000L);
		this.inGameTimer = TimerManager.createTimer("InGameTimer", 1000L);

		this.scoreUpdater = new ScoreUpdater();
		this.lastScore = -1;
		this.animStarted = false;

		// onState looks up event in these entries: a back press leads to the map state, and game
		// over leads to the game-over state.
		addTransition(GameActivity.SYS_BACK_PRESSED, GameActivity.MAP_STATE);
		addTransition(GameActivity.GAME_OVER, GameActivity.GAMEOVER_STATE);

		// Registered here rather than in enterState, so a starting level can be chosen while this
		// state is inactive. Only clearState removes it.
		Messenger.register("start-from-level", this);

		// The views are looked up once here, so the in-game layout must already be set on ga when
		// this state is built.
		ingameL = (ViewGroup) this.ga.findViewById(R.id.layout_ingame);
		loadT = (TextView) this.ga.findViewById(R.id.text_loading);
		levelT = (TextView) this.ga.findViewById(R.id.text_level);
		nextScoreT = (TextView) this.ga.findViewById(R.id.text_nextScore);
		inGameLvT = (TextView) this.ga.findViewById(R.id.text_lv);
		topScoreB = (Button) this.ga.findViewById(R.id.image_topScore);
		bottomLineV = (ImageView) this.ga.findViewById(R.id.image_bottomLine);	

		this.ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ingameL.setBackgroundColor(Color.argb(255, 0, 0, 0));

				loadT.setTextColor(Color.argb(255, 255, 255, 0));
				loadT.setShadowLayer(6F, 2F, 2F, Color.argb(255, 0, 0, 255));
				loadT.setTypeface(GameActivity.font);

				levelT.setTextColor(Color.argb(255, 255, 255, 0));
				levelT.setShadowLayer(6F, 2F, 2F, Color.argb(255, 0, 0, 255));
				levelT.setTypeface(GameActivity.font);

				nextScoreT.setTextColor(Color.argb(255, 255, 255, 0));
				nextScoreT.setShadowLayer(6F, 2F, 2F, Color.argb(255, 0, 0, 255));
				nextScoreT.setTypeface(GameActivity.font);

				inGameLvT.setTextColor(Color.argb(255, 255, 255, 0));
				inGameLvT.setShadowLayer(6F, 2F, 2F, Color.argb(255, 0, 0, 0));
				inGameLvT.setTypeface(GameActivity.font);

				topScoreB.setTextColor(Color.argb(255, 255, 255, 0));
				topScoreB.setShadowLayer(6F, 2F, 2F, Color.argb(255, 0, 0, 0));
				topScoreB.setTypeface(GameActivity.font);

				// Clicks on ad view 3 go to the activity, which implements the listener.
				PlayState.this.ga.getAdView(3).setOnClickListener(PlayState.this.ga);
			}
		});
	}

	@Override
	public void enterState() {
		Messenger.register("sys_back_pressed", this);
		Messenger.register("level_up", this);
		Messenger.register("game_over", this);

		ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadT.setVisibility(View.VISIBLE);
			}
		});

		// Resets event so a back press or game over from the previous session doesn't fire its
		// transition again on the first frame.
		this.event = this.getStateId();
		this.state = PlayState.FADE_IN;

		// rewardReceived selects the init variant and is consumed here, so the next session starts
		// with init(false) unless the flag is set again.
		if (GameActivity.rewardReceived) {
			this.stageHandler.init(true);
			GameActivity.rewardReceived = false;

		} else if (!GameActivity.rewardReceived) {
			this.stageHandler.init(false);
		}

		// The first phaseAnim fades from opaque to transparent over 1000 ms. fadeIn starts it on
		// the loading layout, and fill-after keeps the layout invisible once it ends.
		phaseAnim = new AlphaAnimation(1.0F, 0.0F);
		phaseAnim.setDuration(1000L);
		phaseAnim.setFillAfter(true);

		ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadT.setVisibility(View.GONE);
				// Removes a cyan tint that a shield in the previous session may have left on the
				// bottom line.
				bottomLineV.clearColorFilter();
			}
		});
	}

	@Override
	public int updateState() {

		if (this.state == PlayState.PLAYING) {
			// updateTimer must run before getDT, so the frame delta passed to the stage covers the
			// time since the previous frame.
			this.inGameTimer.updateTimer();
			this.stageHandler.update(this.inGameTimer.getDT());
			updateScore();

			updateBottomLineAnim();

			checkEndAnim();

		} else if (this.state == PlayState.LEVEL_UP) {
			showLevelInfo();

		} else if (this.state == PlayState.FADE_IN) {
			fadeIn();
		}

		// Event 26 together with FADE_IN keeps this state. Every other combination goes
		// through the transition table.
		if (this.event == GameActivity.SYS_BACK_PRESSED && this.state == PlayState.FADE_IN) {
			return GameActivity.PLAY_STATE;

		} else {
			return this.onState(this.event);
		}
	}

	@Override
	public void exitState() {
		// Only the per-session messages are dropped here. "start-from-level" stays registered
		// until clearState.
		Messenger.unregister("sys_back_pressed", this);
		Messenger.unregister("level_up", this);
		Messenger.unregister("game_over", this);

		this.stageHandler.clear();
		
		// Resetting these makes the next session repost the score, restart its phase animations
		// and restyle the bottom line from scratch.
		this.lastScore = -1;
		this.animStarted = false;
		this.animBottomLineState = false;
	}

	@Override
	public void clearState() {
		Messenger.unregister("start-from-level", this);
		Messenger.unregister("sys_back_pressed", this);
		Messenger.unregister("level_up", this);
		Messenger.unregister("game_over", this);
	}

	@Override
	public void receive(String msg, Bundle bundle) {
		if (msg.equals("start-from-level")) {
			// Bundle.getInt returns 0 when "level" is absent. The static level is read later by
			// setNextScore and saveState.
			StageHandler.level = bundle.getInt("level");

		} else if (msg.equals("sys_back_pressed")) {
			// Back presses are ignored during the fade-in and the banner, so they can only
			// interrupt active play.
			if (this.state != PlayState.PLAYING)
				return;

			// EXIT stops all phase work in updateState. Because state is no longer FADE_IN,
			// onState(SYS_BACK_PRESSED) then resolves to the map state.
			this.event = GameActivity.SYS_BACK_PRESSED;
			this.state = PlayState.EXIT;

			ga.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					inGameLvT.setVisibility(View.INVISIBLE);
					inGameLvT.clearAnimation();

					topScoreB.setVisibility(View.INVISIBLE);
					topScoreB.clearAnimation();

					bottomLineV.setVisibility(View.INVISIBLE);
					bottomLineV.clearAnimation();

					ga.getAdView(3).setVisibility(View.GONE);
					ga.getAdView(3).clearAnimation();
				}
			});

		} else if (msg.equals("level_up")) {
			// Both timers are reset so showLevelInfo starts its 1 s wait from now, and animStarted
			// is cleared so the banner is started exactly once. Touch stays disabled until the
			// banner's wait ends.
			this.state = PlayState.LEVEL_UP;
			this.bannerTimer.reset();
			this.inGameTimer.reset();
			this.animStarted = false;
			saveState();

			((InputTask) this.inputTask).disableTouchInput(true);

		} else if (msg.equals("game_over")) {
			// Unlike a back press, game over is accepted in any phase.
			this.event = GameActivity.GAME_OVER;
			this.state = PlayState.EXIT;

			ga.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					inGameLvT.setVisibility(View.INVISIBLE);
					inGameLvT.clearAnimation();

					topScoreB.setVisibility(View.INVISIBLE);
					topScoreB.clearAnimation();

					bottomLineV.setVisibility(View.INVISIBLE);
					bottomLineV.clearAnimation();

					ga.getAdView(3).setVisibility(View.GONE);
					ga.getAdView(3).clearAnimation();
				}
			});
		}
	}

	private final void updateScore() {
		// Posts a UI update only when the total changes, so a frame with an unchanged score costs
		// no runnable.
		if (this.lastScore != StageHandler.totalScore) {
			this.lastScore = StageHandler.totalScore;
			ga.runOnUiThread(this.scoreUpdater);
		}
	}

	private class ScoreUpdater implements Runnable {

		@Override
		public void run() {
			// lastScore is read when the runnable runs, so it may already show a newer total than
			// the one that triggered the post.
			topScoreB.setText(" " + ga.getString(R.string.ingame_score) + " " + lastScore);
		}
	}

	/**
	 * The first call starts the fade-out of the loading layout and fades in the HUD, with touch
	 * disabled. Once the fade-out ends, the state switches to LEVEL_UP and phaseAnim becomes the
	 * fade-in used for the banner.
	 */
	private final void fadeIn() {
		// An animation that has not been started reports hasEnded() as false. This branch
		// therefore waits until the loading fade has run out.
		if (this.phaseAnim.hasEnded()) {
			this.state = PlayState.LEVEL_UP;
			this.bannerTimer.reset();
			this.inGameTimer.reset();
			this.animStarted = false;

			this.stageHandler.showElements(true);

			// A new fade-in replaces the spent fade-out. setNextScore starts it on the banner, and
			// its end moves showLevelInfo on to the bannerTimer wait.
			this.phaseAnim = new AlphaAnimation(0.0F, 1.0F);
			this.phaseAnim.setDuration(1000L);
			this.phaseAnim.setFillAfter(true);

			ga.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// clearAnimation drops the fill-after state before GONE, so the layout is not
					// left holding the transparent frame.
					ingameL.clearAnimation();
					ingameL.setVisibility(View.GONE);
				}
			});

		} else if (!this.animStarted) {
			// Set before posting, so later frames don't post the same fade again while it runs.
			this.animStarted = true;

			((InputTask) this.inputTask).disableTouchInput(true);

			ga.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					ingameL.startAnimation(phaseAnim);

					// One animation instance drives all three HUD views, so they fade in together.
					AlphaAnimation hudFadeIn = new AlphaAnimation(0.0F, 1.0F);
					hudFadeIn.setDuration(1000L);
					hudFadeIn.setFillAfter(true);

					inGameLvT.setVisibility(View.VISIBLE);
					// The level number is left off here. setNextScore adds it when the banner
					// appears.
					inGameLvT.setText(ga.getString(R.string.ingame_level) + " ");
					inGameLvT.startAnimation(hudFadeIn);

					topScoreB.setVisibility(View.VISIBLE);
					topScoreB.setText(" " + ga.getString(R.string.ingame_score));
					topScoreB.startAnimation(hudFadeIn);

					bottomLineV.setVisibility(View.VISIBLE);
					bottomLineV.startAnimation(hudFadeIn);
				}
			});
		}
	}

	/**
	 * Two waits in sequence. First inGameTimer (1 s) runs before the banner fades in. Then, after the
	 * fade-in ends, bannerTimer (3 s) runs before play resumes with touch enabled and the banner fading
	 * out.
	 */
	private final void showLevelInfo() {
		// Called on every banner frame, including both waits.
		this.stageHandler.updateTransition();

		if (this.phaseAnim.hasEnded()) {
			// updateTimer reports true once bannerTimer's 3000 ms have passed since its reset in
			// fadeIn or in the level_up handler.
			if (this.bannerTimer.updateTimer()) {
				this.state = PlayState.PLAYING;
				// Restarts frame timing so the first dt in PLAYING does not include the time spent
				// on the banner.
				this.inGameTimer.reset();

				// This fade-out is the animation that checkEndAnim watches during PLAYING.
				phaseAnim = new AlphaAnimation(1.0F, 0.0F);
				phaseAnim.setDuration(1000L);
				phaseAnim.setFillAfter(true);

				((InputTask) this.inputTask).disableTouchInput(false);

				System.gc();

				ga.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						levelT.clearAnimation();
						levelT.startAnimation(phaseAnim);

						nextScoreT.clearAnimation();
						nextScoreT.startAnimation(phaseAnim);

						inGameLvT.clearAnimation();
						topScoreB.clearAnimation();
						bottomLineV.clearAnimation();

						// The pulsing touch animation on the bottom line is started only when
						// rewardReceived is false.
						if (!GameActivity.rewardReceived) {
							Animation anim = AnimationUtils.loadAnimation(ga, R.anim.touch);
							anim.setRepeatCount(Animation.INFINITE);
							anim.setRepeatMode(Animation.REVERSE);
							anim.setDuration(700L);
							bottomLineV.startAnimation(anim);
						}
					}
				});
			}

		} else if (!this.animStarted) {
			// The banner appears after inGameTimer's 1000 ms. animStarted stops setNextScore from
			// running again on later frames.
			if (this.inGameTimer.updateTimer()) {
				this.animStarted = true;
				setNextScore();
				if (SaveData.bestGraphics) {
					ga.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Animation anim = AnimationUtils.loadAnimation(ga, R.anim.laser);
							anim.setRepeatMode(Animation.REVERSE);
							bottomLineV.startAnimation(anim);
						}
					});
				}
			}
		}
	}

	private final void setNextScore() {
		// Levels outside 1 to 49 keep -1, which is displayed as the no_limits text. For example,
		// level 3 gives 6300 and is shown as the next_score label, 6300, and the points label.
		int score = -1;
		switch (StageHandler.level) {
		case 1:
			score = 2000;
			break;
		case 2:
			score = 4100;
			break;
		case 3:
			score = 6300;
			break;
		case 4:
			score = 8600;
			break;
		case 5:
			score = 11000;
			break;
		case 6:
			score = 13500;
			break;
		case 7:
			score = 16100;
			break;
		case 8:
			score = 19200;
			break;
		case 9:
			score = 22400;
			break;
		case 10:
			score = 25700;
			break;
		case 11:
			score = 29100;
			break;
		case 12:
			score = 32600;
			break;
		case 13:
			score = 36200;
			break;
		case 14:
			score = 40200;
			break;
		case 15:
			score = 44400;
			break;
		case 16:
			score = 48800;
			break;
		case 17:
			score = 53400;
			break;
		case 18:
			score = 58200;
			break;
		case 19:
			score = 63200;
			break;
		case 20:
			score = 69200;
			break;
		case 21:
			score = 75200;
			break;
		case 22:
			score = 81200;
			break;
		case 23:
			score = 87700;
			break;
		case 24:
			score = 94200;
			break;
		case 25:
			score = 100700;
			break;
		case 26:
			score = 107200;
			break;
		case 27:
			score = 114200;
			break;
		case 28:
			score = 121200;
			break;
		case 29:
			score = 128200;
			break;
		case 30:
			score = 135200;
			break;
		case 31:
			score = 142200;
			break;
		case 32:
			score = 149700;
			break;
		case 33:
			score = 157200;
			break;
		case 34:
			score = 164700;
			break;
		case 35:
			score = 172200;
			break;
		case 36:
			score = 179700;
			break;
		case 37:
			score = 187700;
			break;
		case 38:
			score = 195700;
			break;
		case 39:
			score = 203700;
			break;
		case 40:
			score = 211700;
			break;
		case 41:
			score = 219700;
			break;
		case 42:
			score = 228700;
			break;
		case 43:
			score = 237700;
			break;
		case 44:
			score = 246700;
			break;
		case 45:
			score = 255700;
			break;
		case 46:
			score = 264700;
			break;
		case 47:
			score = 274200;
			break;
		case 48:
			score = 283700;
			break;
		case 49:
			score = 293700;
			break;
		}

		final int nextScore = score;

		ga.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				levelT.setVisibility(View.VISIBLE);
				// Levels above 49 show the endless banner instead of a level number. Level 50
				// therefore shows no number and no score limit.
				if (StageHandler.level <= 49) {
					levelT.setText(ga.getString(R.string.level) + StageHandler.level);
				} else {
					levelT.setText(R.string.endless_galaxy);
				}
				// phaseAnim here is the fade-in created by fadeIn() or checkEndAnim(). Its end is what
				// moves showLevelInfo() on to the bannerTimer wait.
				levelT.startAnimation(phaseAnim);

				nextScoreT.setVisibility(View.VISIBLE);
				if (nextScore >= 0) {
					nextScoreT.setText(ga.getString(R.string.next_score) + " " + nextScore + " " + ga.getString(R.string.points));
				} else {
					nextScoreT.setText(R.string.no_limits);
				}
				nextScoreT.startAnimation(phaseAnim);

				// Completes the HUD level label that fadeIn left without a number.
				inGameLvT.setText(ga.getString(R.string.ingame_level) + StageHandler.level + " ");

				// The ad appears with the banner, and checkEndAnim hides it again when the
				// banner's fade-out ends.
				ga.getAdView(3).setVisibility(View.VISIBLE);
				ga.getAdView(3).clearAnimation();
			}
		});
	}

	/**
	 * During PLAYING, phaseAnim is the banner fade-out. When it ends, the banner is hidden and a fresh
	 * fade-in is prepared for the next level-up. animStarted is cleared here for that reason.
	 */
	private final void checkEndAnim() {
		// After the swap below, the new fade-in has not been started, so hasEnded() stays false.
		// This branch therefore runs once per banner.
		if (this.phaseAnim.hasEnded()) {
			this.animStarted = false;
			this.phaseAnim = new AlphaAnimation(0.0F, 1.0F);
			this.phaseAnim.setDuration(1000L);
			this.phaseAnim.setFillAfter(true);

			ga.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					levelT.clearAnimation();
					levelT.setVisibility(View.INVISIBLE);

					nextScoreT.clearAnimation();
					nextScoreT.setVisibility(View.INVISIBLE);

					ga.getAdView(3).setVisibility(View.GONE);
					ga.getAdView(3).clearAnimation();
				}
			});
		}
	}
	
	// Tints the bottom line and pulses it faster while the shield is on
	private final void updateBottomLineAnim() {
		// The nested tests act only when the flag and shieldEnabled differ. For example, flag
		// false with shield on sets the flag, tints the line cyan and pulses it every 350 ms. When
		// the shield turns off, the tint is cleared and the pulse returns to 700 ms.
		if (this.animBottomLineState || StageHandler.shieldEnabled) {
			if (!this.animBottomLineState || !StageHandler.shieldEnabled) {
				if (!this.animBottomLineState && StageHandler.shieldEnabled) {
					this.animBottomLineState = true;
				} else if (this.animBottomLineState && !StageHandler.shieldEnabled) {
					this.animBottomLineState = false;
				} else {
					return;
				}
				
				ga.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reads the field when the runnable runs, so the style follows the latest
						// flag.
						if (animBottomLineState) {
							bottomLineV.setColorFilter(Color.CYAN);
						} else {
							bottomLineV.clearColorFilter();
						}
						
						Animation anim = AnimationUtils.loadAnimation(ga, R.anim.touch);
						anim.setRepeatCount(Animation.INFINITE);
						anim.setRepeatMode(Animation.REVERSE);
						if (PlayState.this.animBottomLineState) {
							anim.setDuration(350L);
						} else {
							anim.setDuration(700L);
						}
						bottomLineV.startAnimation(anim);
					}
				});
			}
		}
	}

	// Unlocks a starting level every five levels and saves the progress
	private final void saveState() {
		// Levels 5 to 45 unlock index level / 5 - 1; for example, level 20 sets levels[3]. Level
		// 50 sets both 9 and 10. Writing happens only when a flag actually changes from false to
		// true.
		boolean save = false;

		switch (StageHandler.level) {
		case 5:
			if (!SaveData.levels[0]) {
				SaveData.levels[0] = true;
				save = true;
			}
			break;
		case 10:
			if (!SaveData.levels[1]) {
				SaveData.levels[1] = true;
				save = true;
			}
			break;
		case 15:
			if (!SaveData.levels[2]) {
				SaveData.levels[2] = true;
				save = true;
			}
			break;
		case 20:
			if (!SaveData.levels[3]) {
				SaveData.levels[3] = true;
				save = true;
			}
			break;
		case 25:
			if (!SaveData.levels[4]) {
				SaveData.levels[4] = true;
				save = true;
			}
			break;
		case 30:
			if (!SaveData.levels[5]) {
				SaveData.levels[5] = true;
				save = true;
			}
			break;
		case 35:
			if (!SaveData.levels[6]) {
				SaveData.levels[6] = true;
				save = true;
			}
			break;
		case 40:
			if (!SaveData.levels[7]) {
				SaveData.levels[7] = true;
				save = true;
			}
			break;
		case 45:
			if (!SaveData.levels[8]) {
				SaveData.levels[8] = true;
				save = true;
			}
			break;
		case 50:
			if (!SaveData.levels[9]) {
				SaveData.levels[9] = true;
				SaveData.levels[10] = true;
				save = true;
			}
			break;
		}

		if (save) {
			ga.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Saving is posted to the UI thread with ga as its argument, after the flags
					// have been set on this thread.
					SaveData.saveGameProgress(ga);
				}
			});
		}
	}
}
