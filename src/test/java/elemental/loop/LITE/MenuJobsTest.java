/*
 * Drives GameActivity through GameDriver from launch to the menu, options, map and how-to screens,
 * checking the state machine's current state, which views show, what lands in SharedPreferences
 * and whether SoundHandler's music plays. Tests that need particular settings write them with save
 * before building the driver, so the launched game reads them. The navigation helpers wait first
 * for the state change and then for a button to show or become clickable. The button's state is
 * checked separately from the machine's state. SaveData's fields are static and are set directly
 * by save and by one test.
 */
package elemental.loop.LITE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.utility.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import elemental.world.SoundHandler;
import elemental.world.StageHandler;

/** The engine's loop, pause and counters, and the menu, options, map and how-to screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	/**
	 * Built by each test, directly or through launchToMenu; finish uses it after every test.
	 */
	private GameDriver game;

	@After
	public void finish() {
		// Finishing first and then walking the controller through pause, stop and destroy runs the
		// activity's teardown callbacks before the next test builds a new activity.
		game.activity.finish();
		game.controller.pause().stop().destroy();
	}

	/** Saves settings (graphics, music, sounds, vibration, how-to) and completed levels before a launch. */
	private static void save(boolean graphics, boolean music, boolean sounds, boolean vibs, boolean howTo, int... completed) {
		Context context = RuntimeEnvironment.getApplication();
		SaveData.bestGraphics = graphics;
		SaveData.musicsEnable = music;
		SaveData.soundsEnable = sounds;
		SaveData.vibsEnable = vibs;
		SaveData.needHowTo = howTo;
		// Eleven slots, all false; an index of 11 or more in completed throws
		// ArrayIndexOutOfBoundsException.
		SaveData.levels = new boolean[11];
		for (int i : completed) {
			SaveData.levels[i] = true;
		}
		// Both stores are written, so a launch sees the settings and the progress given here.
		SaveData.saveUserSettings(context);
		SaveData.saveGameProgress(context);
	}

	/** Runs frames until the condition holds, for at most the given seconds. */
	private boolean until(BooleanSupplier condition, double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		// The condition is tested before each frame, so nothing runs if it already holds.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			game.frame();
		}
		// Tested once more after the deadline, so a condition that became true on the last frame
		// still counts; false means it timed out.
		return condition.getAsBoolean();
	}

	private void launchToMenu() {
		game = new GameDriver();
		// MenuState is entered before its buttons appear, hence the second wait for button_start
		// to show.
		assertTrue(game.runUntil(MenuState.class, 8));
		assertTrue(until(() -> game.view("button_start").isShown(), 3));
	}

	/** From the menu's shown buttons to the map, with its buttons clickable. */
	private void menuToMap() {
		game.click("button_start");
		assertTrue(game.runUntil(MapState.class, 1));
		// The state changes before the map's buttons respond, so the helper waits until
		// button_back1 is clickable.
		assertTrue(until(() -> game.view("button_back1").isClickable(), 3));
	}

	private static MediaPlayer music() {
		// Read again on every call, because toggling music can change which player is current.
		return ReflectionHelpers.getStaticField(SoundHandler.class, "currentMusic");
	}

	private String text(String id) {
		// Throws ClassCastException if the id names a view that is not a Button.
		return ((Button) game.view(id)).getText().toString();
	}

	@Test
	public void launchRunsThePresentationThenShowsTheMenuButtons() {
		game = new GameDriver();
		game.frame();
		// One frame after launch the presentation runs and its credit text is shown; it is hidden
		// once the menu is reached.
		assertTrue(game.currentState() instanceof PresentationState);
		assertTrue(game.view("text_musicsBy").isShown());
		assertTrue(game.runUntil(MenuState.class, 8));
		assertFalse(game.view("text_musicsBy").isShown());
		assertTrue(until(() -> game.view("button_start").isShown(), 3));
		assertTrue(game.view("button_options").isShown() && game.view("button_moreGames").isShown());
	}

	@Test
	public void pauseInPlayFreezesDrawingAndTimersUntilResumed() {
		save(true, true, true, true, false);
		launchToMenu();
		RoboMenu menu = new RoboMenu(game.activity);
		game.activity.onCreateOptionsMenu(menu);
		game.activity.onPrepareOptionsMenu(menu);
		// This local menu is used only to check visibility; game.menu() builds its own RoboMenu to
		// select the item.
		assertFalse(menu.findItem(0).isVisible());
		menuToMap();
		game.click("button_lv1");
		assertTrue(game.runUntil(PlayState.class, 1));
		PlayState play = ReflectionHelpers.getField(game.activity, "pls");
		// With how-to off, level 1 goes straight to PlayState; the pause item becomes visible once
		// play reaches LEVEL_UP and a little time passes.
		assertTrue(until(() -> play.state == PlayState.LEVEL_UP, 3));
		game.run(0.3);
		game.activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(0).isVisible());

		// The title read after selecting is the one for the next press, so "Resume" means the game
		// is now paused.
		assertEquals("Resume", game.menu().toString());
		Timer banner = ReflectionHelpers.getField(play, "inGameTimer");
		float held = banner.getCurrentTime();
		assertTrue(held > 0);
		int draws = game.gpu.drawCalls;
		game.run(1.2);
		assertEquals(draws, game.gpu.drawCalls);
		assertEquals(held, banner.getCurrentTime(), 0f);
		assertFalse(music().isPlaying());

		assertEquals("Pause", game.menu().toString());
		game.frame();
		// The first frame after resuming keeps the timer and the LEVEL_UP phase where they were,
		// yet draws again and restarts the music.
		assertEquals(held, banner.getCurrentTime(), 0f);
		assertEquals(PlayState.LEVEL_UP, play.state);
		assertTrue(game.gpu.drawCalls > draws);
		assertTrue(music().isPlaying());
	}

	@Test
	public void debugModeShowsAndHidesTheSceneCounters() {
		game = new GameDriver();
		game.run(0.2);
		assertFalse(game.screen().contains("Nodes:"));
		SceneGraph.setDebugMode(true, true);
		game.frame();
		// The counters text must read "Nodes: " then a non-zero digit; the screen dump is the
		// failure message.
		assertTrue(game.screen(), game.screen().matches("(?s).*Nodes: [1-9].*"));
		// The debug flags live on SceneGraph, so the test turns them off again before it ends.
		SceneGraph.setDebugMode(false, false);
		game.frame();
		assertFalse(game.screen().contains("Nodes:"));
	}

	@Test
	public void menuOffersMoreGamesAndBackLeavesOnlyOnceTheButtonsShow() {
		game = new GameDriver();
		assertTrue(game.runUntil(MenuState.class, 8));
		// A back press before the menu's buttons show does not finish the activity.
		game.back();
		assertFalse(game.activity.isFinishing());
		assertTrue(until(() -> game.view("button_start").isShown(), 3));

		game.click("button_moreGames");
		Intent store = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
		// With activity checking on, a start whose intent nothing resolves throws; the second
		// click must be absorbed with the menu left shown.
		shadowOf(game.activity.getApplication()).checkActivities(true); // a device with no app store
		game.click("button_moreGames");
		assertTrue(game.view("button_start").isShown());

		game.back();
		// Once the buttons are shown, back does finish.
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void optionsShowTheSavedSettingsFlipThemAndSaveThemOnBack() {
		// Graphics low, music on, sounds off, vibration off; the options screen must show exactly
		// these.
		save(false, true, false, false, true);
		launchToMenu();
		game.click("button_options");
		assertTrue(game.runUntil(OptionsState.class, 1));
		assertTrue(until(() -> game.view("button_back2").isClickable(), 3));
		assertEquals("Graphics: low", text("button_graphics"));
		assertEquals("Music: on", text("button_musics"));
		assertEquals("Sounds: off", text("button_sounds"));
		assertEquals("Vibration: off", text("button_vibrations"));
		assertTrue(music().isPlaying());

		game.click("button_graphics");
		game.click("button_sounds");
		game.click("button_vibrations");
		// Music is clicked three times from on: off, on, off, and the player follows each flip.
		game.click("button_musics");
		assertEquals("Music: off", text("button_musics"));
		assertFalse(music().isPlaying());
		game.click("button_musics");
		assertTrue(music().isPlaying());
		game.click("button_musics");
		assertFalse(music().isPlaying());
		assertEquals("Graphics: high", text("button_graphics"));
		assertEquals("Sounds: on", text("button_sounds"));
		assertEquals("Vibration: on", text("button_vibrations"));

		game.click("button_back2");
		assertTrue(game.runUntil(MenuState.class, 1));
		SharedPreferences saved = game.activity.getSharedPreferences(SaveData.PREF_USER_SETTINGS, Context.MODE_PRIVATE);
		// The defaults are the opposite of the expected values, so an unwritten key fails:
		// bestGraphics true passes only if true was written, and musicsEnable, defaulting to true,
		// is false only if false was written.
		assertTrue(saved.getBoolean("bestGraphics", false) && saved.getBoolean("soundsEnable", false)
				&& saved.getBoolean("vibsEnable", false));
		assertFalse(saved.getBoolean("musicsEnable", true));
	}

	@Test
	public void mapEnablesLevelsFromProgressAndStartsPlayOrTheLeaderboard() {
		ReflectionHelpers.setStaticField(GoogleSignIn.class, "lastSignedInAccount", null);
		// Completed levels 0 and 1; the table below gives which map buttons this enables.
		save(true, true, true, true, true, 0, 1);
		launchToMenu();
		menuToMap();
		String[] levels = { "button_lv1", "button_lv5", "button_lv10", "button_lv15", "button_lv45" };
		boolean[] enabled = { true, true, true, false, false };
		for (int i = 0; i < levels.length; i++) {
			assertEquals(levels[i], enabled[i], game.view(levels[i]).isEnabled());
		}
		// The endless galaxy stays disabled until slot 10 is completed.
		assertFalse(game.view("button_endlessGalaxy").isEnabled());
		// The back button must sit wholly above a shown banner.
		assertTrue(game.above("button_back1", "adView2"));

		// Takes the sign-in request started at launch off the queue, so what follows sees only new
		// starts.
		Intent signIn = shadowOf(game.activity).getNextStartedActivity();
		game.click("button_highscores");
		// With no account signed in, the high-scores button starts nothing.
		assertNull(shadowOf(game.activity).getNextStartedActivity());
		shadowOf(game.activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("authAccount", "player"));
		game.click("button_highscores");
		Intent board = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(game.activity.getString(R.string.leaderboard_id),
				board.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));

		game.click("button_back1");
		assertTrue(game.runUntil(MenuState.class, 1));
		// Set in memory only, not saved; re-entering the map must still enable the endless galaxy.
		SaveData.levels[10] = true;
		assertTrue(until(() -> game.view("button_start").isShown(), 3));
		menuToMap();
		assertTrue(game.view("button_endlessGalaxy").isEnabled());
		game.click("button_lv5");
		assertTrue(game.runUntil(PlayState.class, 1));
		// Choosing the level-5 button sets the static StageHandler.level to 5.
		assertEquals(5, StageHandler.level);
	}

	@Test
	public void howToShowsTheHintAfterThreeSecondsAndTwoTouchesStartPlay() {
		save(true, true, true, true, true);
		launchToMenu();
		menuToMap();
		game.click("button_lv1");
		// needHowTo is true, so the level button leads to HowToState rather than play.
		assertTrue(game.runUntil(HowToState.class, 1));
		long entered = System.currentTimeMillis();
		game.touch(100, 100);
		assertTrue(until(() -> game.view("text_touch").isShown(), 4));
		// A touch right after entry does not skip the page; the hint shows only after about three
		// seconds, 2900 ms allowing for frame timing.
		assertTrue(System.currentTimeMillis() - entered >= 2900);
		assertEquals("page-1", SceneGraph.findNode("howto-node").getGeom().getName());

		game.touch(100, 100);
		// One touch with the hint shown hides it and turns to the second page on the next frame.
		game.frame();
		assertFalse(game.view("text_touch").isShown());
		assertEquals("page-2", SceneGraph.findNode("howto-node").getGeom().getName());
		assertTrue(until(() -> game.view("text_touch").isShown(), 4));
		game.touch(100, 100);
		assertTrue(game.runUntil(PlayState.class, 1));
		assertEquals(1, StageHandler.level);
		// The default is true, so only a written false passes: finishing the how-to clears the
		// flag in storage.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(SaveData.PREF_USER_SETTINGS, 0)
				.getBoolean("needHowTo", true));
	}
}
