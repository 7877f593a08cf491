/*
 * Plays levels through GameDriver and checks PlayState's phases, elements in the scene graph,
 * scoring, game over with its rewarded shield and interstitial, sign-in and the activity
 * lifecycle. Private parts are reached with ReflectionHelpers: the current state's stageHandler,
 * its elementsHandler and that handler's generator, whose Random is replaced so the built rows are
 * reproducible and whose requestLines is called to push rows down. Elements are found by their
 * world position and tapped at the pixel onScreen projects them to through the Camera's static
 * matrix and viewport. resetStandIns clears static sign-in, leaderboard and reward state before
 * each test, and finish leaves play before tearing the activity down.
 */
package elemental.loop.LITE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.renderstate.ColorState;

import elemental.world.ElementsGenerator;
import elemental.world.ElementsHandler;
import elemental.world.SoundHandler;
import elemental.world.StageHandler;
import elemental.world.elements.Element;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

/** Play, game over, sign-in and lifecycle, driven through GameActivity as a device would. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
	/**
	 * The key under which submitted scores are read back from the leaderboard client.
	 */
	private static final String BOARD = "placeholder-leaderboard-id";
	private GameDriver game;

	@Before
	public void resetStandIns() {
		// No account signed in at the start of each test.
		ReflectionHelpers.setStaticField(GoogleSignIn.class, "lastSignedInAccount", null);
		// Scores the leaderboard client kept, held in a static map.
		ReflectionHelpers.<Map<?, ?>>getStaticField(LeaderboardsClient.class, "bestScores").clear();
		GameActivity.rewardReceived = false;
		GameActivity.showRewardDialog = false;
	}

	@After
	public void finish() {
		// Null when a test has already destroyed the activity itself.
		if (game != null) {
			if (game.currentState() instanceof PlayState) {
				Messenger.send("game_over", null); // leave play so that its handlers unregister
				// One frame lets the state machine act on the message before the lifecycle is
				// ended.
				game.frame();
			}
			game.activity.finish();
			game.controller.pause().stop().destroy();
		}
	}

	/** Builds the game with the how-to seen and the given unlocks, and plays from the map. */
	private void play(String levelButton, boolean allUnlocked) {
		Context app = RuntimeEnvironment.getApplication();
		// Settings reset before the how-to and unlocks are set, so each play starts from the same
		// saved data.
		SaveData.init();
		// With the how-to off, the level button goes straight to PlayState.
		SaveData.needHowTo = false;
		// The endless galaxy button needs every level completed.
		Arrays.fill(SaveData.levels, allUnlocked);
		SaveData.saveUserSettings(app);
		SaveData.saveGameProgress(app);
		game = new GameDriver();
		assertTrue(game.runUntil(MenuState.class, 15));
		game.click("button_start");
		assertTrue(game.runUntil(MapState.class, 5));
		game.run(0.2);
		game.click(levelButton);
		assertTrue(game.runUntil(PlayState.class, 5));
	}

	private int phase() {
		// Throws ClassCastException when the current state is not PlayState.
		return ((PlayState) game.currentState()).state;
	}

	private void untilPlaying() {
		// No time limit: this loops forever if play never reaches PLAYING.
		while (phase() != PlayState.PLAYING) {
			game.frame();
		}
	}

	private Object generator() {
		// Only valid in PlayState; the path is state, stageHandler, elementsHandler, then the
		// generator field eg.
		Object stage = ReflectionHelpers.getField(game.currentState(), "stageHandler");
		return ReflectionHelpers.getField(ReflectionHelpers.getField(stage, "elementsHandler"), "eg");
	}

	/** Fixes the rows the generator will build (its Random), before play starts. */
	private void seed(long seed) {
		// Must run before PLAYING, while no row has been built yet, so every row comes from this
		// seed.
		ReflectionHelpers.setField(generator(), "random", new Random(seed));
	}

	/** The generator's own requestLines (as a shadow chain calls it): the camera scrolls after them. */
	private void requestLines(int n) {
		// The int parameter type is given so the reflective call finds the right overload.
		ReflectionHelpers.callInstanceMethod(generator(), "requestLines", ClassParameter.from(int.class, n));
	}

	/** The element node at column col (0-5) of row row (0 = the first row built). */
	private static Node at(int col, int row) {
		// Searches the seven type groups in turn, so the first node at the spot wins.
		for (String type : new String[] {"fire", "water", "earth", "wind", "bolt", "light", "shadow"}) {
			for (Node n : SceneGraph.findNode(type + "_elements").getChildren()) {
				float[] p = n.getSelfPosition();
				// Column x is -4.5 + 1.8·col and row y is 9 + 1.8·row; for example col 5, row 1 is
				// (4.5, 10.8). Positions are compared within 0.01. They stay where rows were built
				// while the camera scrolls, so the same cell still matches later.
				if (Math.abs(p[0] - (-4.5f + 1.8f * col)) < 0.01f && Math.abs(p[1] - (9 + 1.8f * row)) < 0.01f) {
					return n;
				}
			}
		}
		// Null when no element sits there, as after the rows are cleared.
		return null;
	}

	/** Where a world point shows on the game view, by the camera's matrices and viewport. */
	private static float[] onScreen(float[] p) {
		float[] v = new float[4];
		// Projects the point with w = 1 to clip coordinates; dividing by v[3] gives normalised
		// values from -1 to 1.
		Matrix.multiplyMV(v, 0, Camera.projection_modelview_Matrix, 0, new float[] {p[0], p[1], p[2], 1}, 0);
		// x maps -1..1 to the viewport width after the left border; y is flipped since screen y
		// grows downwards. A point at the centre, (0, 0), lands at (xBorder + width/2, height -
		// yBorder - height/2).
		return new float[] {Camera.getXBorder() + (v[0] / v[3] + 1) / 2 * Camera.getWidth(),
				Camera.getHeight() - Camera.getYBorder() - (v[1] / v[3] + 1) / 2 * Camera.getHeight()};
	}

	private void tap(Node n) {
		float[] p = onScreen(n.getSelfPosition());
		game.touch(p[0], p[1]);
		// Two frames after the touch before the caller checks what it did.
		game.frame();
		game.frame();
	}

	private String text(String id) {
		View v = game.view(id);
		// Null when the view is hidden, so assertNull checks that a text is gone; throws
		// ClassCastException for a view that is not a TextView.
		return v.isShown() ? ((TextView) v).getText().toString() : null;
	}

	private long lastVibration() {
		// The duration of the latest vibration on the activity's static vibrator.
		return shadowOf(GameActivity.vibrator).getMilliseconds();
	}

	private void signIn() {
		// Takes the next request started for a result, here the sign-in asked for at launch, and
		// answers it with an account.
		Intent asked = shadowOf(game.activity).getNextStartedActivityForResult().intent;
		shadowOf(game.activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("authAccount", "player@example.com"));
	}

	@Test
	public void playFadesInShowsTheLevelThenScrollsTheElementsAndBackReturnsToTheMap() {
		play("button_lv1", false);
		game.frame();
		// On the first frame the cover view carries an animation; after FADE_IN it is gone.
		assertNotNull("the black cover fades out", game.view("layout_ingame").getAnimation());
		while (phase() == PlayState.FADE_IN) {
			game.frame();
		}
		assertEquals(View.GONE, game.view("layout_ingame").getVisibility());
		game.run(1.2);
		assertEquals("Level 1", text("text_level"));
		assertEquals("Next level at 2000 points", text("text_nextScore"));
		assertEquals("Lv. 1 ", text("text_lv"));
		untilPlaying();
		game.frame();
		for (int i = 0; i < 24; i++) {
			// i from 0 to 23 covers columns 0-5 of rows 0-3; i = 13 is column 1, row 2.
			assertNotNull("four rows of six", at(i % 6, i / 6));
		}
		float before = onScreen(at(0, 0).getSelfPosition())[1];
		game.run(0.5);
		// Larger screen y is lower, so a rise of more than 5 pixels in half a second means the
		// rows move down.
		assertTrue("the rows come down the screen", onScreen(at(0, 0).getSelfPosition())[1] > before + 5);
		game.run(1);
		assertNull("the banner fades out", text("text_level"));
		game.back();
		assertTrue(game.runUntil(MapState.class, 1));
	}

	@Test
	public void aChainOfThreeDestroysWhatItEnclosesAndAnElementAtTheBottomLineEndsTheGame() {
		play("button_lv1", false);
		// Signed in so that the game-over score reaches the leaderboard.
		signIn();
		seed(10); // rows from the bottom: bolt water bolt water fire fire, earth bolt fire wind bolt wind, ...
		untilPlaying();
		game.frame();
		Node first = at(0, 0), enclosed = at(1, 0), second = at(2, 0), third = at(1, 1);
		assertEquals("bolt", first.getStringTagValue("type"));
		assertEquals("water", enclosed.getStringTagValue("type"));
		tap(first);
		// Selecting an element vibrates 25 ms and halves its red channel.
		assertEquals(25, lastVibration());
		assertEquals(0.5f, ((ColorState) first.getRenderState(0)).getColor()[0], 0);
		tap(second);
		// Three bolts around a water element close the chain; after 1.5 s all four nodes are out
		// of the scene graph.
		tap(third);
		game.run(1.5);
		for (Node gone : new Node[] {first, enclosed, second, third}) {
			assertFalse(SceneGraph.root.findNode(gone));
		}
		int destroyed = ElementsHandler.destroyedCount;
		// At least the three tapped and the enclosed element.
		assertTrue(destroyed >= 4);
		// Each destroyed element is worth 15 plus 100 more; four destroyed gives 4·15 + 100 = 160.
		assertEquals(destroyed * 15 + 100, StageHandler.totalScore);
		assertEquals(" Score: " + StageHandler.totalScore, text("image_topScore"));
		SoundPool pool = ReflectionHelpers.getStaticField(SoundHandler.class, "sp");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.bolt));

		// Seven more rows push an element down to the bottom line, which ends the game with a 1000
		// ms vibration.
		requestLines(7);
		assertTrue(game.runUntil(GameOverState.class, 10));
		assertEquals(1000, lastVibration());
		game.frame();
		assertEquals("Total score: " + StageHandler.totalScore, text("text_totalScore"));
		assertEquals("Destroyed elements: " + destroyed, text("text_destroyedCount"));
		assertEquals("Chains: 1", text("text_chainCount"));
		// The total submitted at game over is what the leaderboard holds under BOARD.
		assertEquals(StageHandler.totalScore, (long) Games.getLeaderboardsClient(game.activity, null).getScore(BOARD));
		Node stars = SceneGraph.findNode("GameOver-node");
		game.run(0.3);
		Node star = stars.getChildren().get(0);
		float z = star.getPosition()[2];
		game.run(0.3);
		// Over 0.3 s the first star's z grows and more stars are added.
		assertTrue("stars fly", star.getPosition()[2] > z && stars.getChildren().size() > 1);
	}

	@Test
	public void reachingTheLevelScoreRaisesTheLevelWithANewBannerAndSavesItsUnlock() {
		play("button_lv1", false);
		untilPlaying();
		// Both statics are set during PLAYING; the next frame compares the score with the level's
		// cap.
		StageHandler.level = 4; // as if levels 1 to 3 were played, the score reaches level 4's cap
		StageHandler.totalScore = StageHandler.LEVEL_4_MAXSCORE;
		game.frame();
		assertEquals(PlayState.LEVEL_UP, phase());
		assertEquals(5, StageHandler.level);
		// The unlock is saved at once, before the banner finishes.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(SaveData.PREF_GAME_PROGRESS, 0).getBoolean("level-1", false));
		game.run(1.5);
		// After 1.5 s no element is left at the first cell.
		assertNull("the rows on screen are cleared", at(0, 0));
		assertEquals("Level 5", text("text_level"));
		// Level 5's banner names 11000 as the next score.
		assertEquals("Next level at 11000 points", text("text_nextScore"));
		assertEquals("Lv. 5 ", text("text_lv"));
	}

	@Test
	public void gameOverOffersTheRewardedShieldRestartsTheLevelAndShowsTheInterstitialEverySecondTime() {
		play("button_lv1", false);
		untilPlaying();
		// Sent straight away to reach game over without building up rows.
		Messenger.send("game_over", null); // as ActionHandler sends it when an element reaches the line
		assertTrue(game.runUntil(GameOverState.class, 1));
		assertTrue(game.above("button_backToMap", "adView4"));
		// An interstitial is loaded but not shown on this first game over.
		assertNotNull(ReflectionHelpers.getField(game.activity, "mInterstitialAd"));
		game.click("button_submitScore");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Two frames after the positive click before the reward message appears.
		game.frame(); // the dialog hands the click on
		game.frame();
		assertEquals("Reward received!\nPlay again to use it.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		game.click("button_restartLevel");
		assertTrue(game.runUntil(PlayState.class, 1));
		untilPlaying();
		game.frame();
		assertEquals("Lv. 1 ", text("text_lv"));
		// The reward from the dialog arms a shield, shown as a colour filter on the bottom line.
		assertNotNull("the shielded bottom line is tinted", ((ImageView) game.view("image_bottomLine")).getColorFilter());
		requestLines(7);
		// No time limit; the rows are pushed down until the shield is used up.
		while (StageHandler.shieldEnabled) {
			game.frame();
		}
		assertTrue(game.currentState() instanceof PlayState);
		// The shield took the six elements of the bottom row at 15 points each, 6·15 = 90, and
		// play goes on.
		assertEquals(6 * 15, StageHandler.totalScore); // the shield took the bottom row
		// Without the shield the next row that reaches the line ends the game.
		assertTrue(game.runUntil(GameOverState.class, 3));
		assertNull("the second game over shows the interstitial", ReflectionHelpers.getField(game.activity, "mInterstitialAd"));
		game.click("button_backToMap");
		assertTrue(game.runUntil(MapState.class, 1));
	}

	@Test
	public void aGeneratorBuiltWithATimeToLiveWaitsThatLongForItsFirstRow() {
		play("button_lv1", false);
		untilPlaying();
		ArrayList<Element> rows = new ArrayList<Element>();
		// A 3000 ms time to live, and one list for all seven element types, so a row of any type
		// would show up in it.
		ElementsGenerator eg = new ElementsGenerator(3000L, rows, rows, rows, rows, rows, rows, rows);
		// Level 2 is initialised so the generator takes no level-specific settings.
		ReflectionHelpers.callInstanceMethod(eg, "init", ClassParameter.from(int.class, 2)); // a level with no settings of its own
		ReflectionHelpers.callInstanceMethod(eg, "update", ClassParameter.from(float.class, 16f));
		// 16 ms is far below 3000 ms, so no row is built yet.
		assertTrue(rows.isEmpty());
	}

	@Test
	public void anElementThatSurvivesASingleHitStaysOnceInItsList() {
		// The endless galaxy, with all levels unlocked.
		play("button_endlessGalaxy", true);
		seed(2); // first row: a wind element with two hit points, then earth wind shadow wind earth
		untilPlaying();
		game.frame();
		Node node = at(0, 0);
		ElementsHandler handler = ReflectionHelpers.getField(ReflectionHelpers.getField(game.currentState(), "stageHandler"), "elementsHandler");
		// One hit takes one of the element's two hit points.
		handler.destroyElement(node);
		int held = 0;
		for (Element e : ReflectionHelpers.<ArrayList<Element>>getField(handler, "windElements")) {
			// Counts list entries holding the node with one hit point left; a duplicate gives 2
			// and a removal gives 0, so exactly 1 is required.
			held += e.hasNode(node) && e.hp == 1 ? 1 : 0;
		}
		assertEquals(1, held);
	}

	@Test
	public void theEndlessGalaxyShowsItsTextsAndPutsLightAndShadowInTheirOwnGroups() {
		play("button_endlessGalaxy", true);
		seed(46); // first row: water light wind wind shadow wind
		// The banner is read before PLAYING while the first row is built from seed 46.
		game.run(1.5);
		assertEquals("Endless Galaxy", text("text_level"));
		assertEquals("No limits!", text("text_nextScore"));
		untilPlaying();
		game.frame();
		assertEquals("light", at(1, 0).getStringTagValue("type"));
		// Light and shadow elements go under their own group nodes, not another type's.
		assertTrue(SceneGraph.findNode("light_elements").findNode(at(1, 0)));
		assertEquals("shadow", at(4, 0).getStringTagValue("type"));
		assertTrue(SceneGraph.findNode("shadow_elements").findNode(at(4, 0)));
	}

	@Test
	public void aCancelledSignInIsNotAskedForAgainWhenTheActivityStartsAgain() {
		game = new GameDriver();
		IntentForResult asked = shadowOf(game.activity).getNextStartedActivityForResult();
		// Pausing and stopping stands for the sign-in screen covering the game.
		game.controller.pause().stop(); // the sign-in screen covers the game
		game.controller.restart(); // the player cancels it
		shadowOf(game.activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		game.controller.resume();
		// Resuming after a cancel starts no new sign-in request.
		assertNull(shadowOf(game.activity).getNextStartedActivityForResult());
	}

	@Test
	public void signInIsAskedForAndTheActivityLifecycleDrivesMusicVibrationAndSounds() {
		SaveData.init();
		// Default settings are saved so the launch sees them.
		SaveData.saveUserSettings(RuntimeEnvironment.getApplication());
		game = new GameDriver();
		IntentForResult asked = shadowOf(game.activity).getNextStartedActivityForResult();
		// Sign-in is asked for with request code 100.
		assertEquals(100, asked.requestCode);
		shadowOf(game.activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
		// A result with no account extra shows this message and signs nobody in.
		assertEquals("No account was chosen.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		LeaderboardsClient board = Games.getLeaderboardsClient(game.activity, null);
		game.activity.submitScore(500);
		// With nobody signed in, a submitted score is not recorded.
		assertNull(board.getScore(BOARD));
		shadowOf(game.activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", "player@example.com"));
		game.activity.submitScore(500);
		// After a result with an account, the same submit reaches the leaderboard.
		assertEquals(500L, (long) board.getScore(BOARD));

		assertTrue(game.runUntil(MenuState.class, 15));
		game.click("button_start");
		// Clicking a menu button vibrates 50 ms.
		assertEquals(50, lastVibration());
		MediaPlayer music = ReflectionHelpers.getStaticField(SoundHandler.class, "currentMusic");
		assertTrue(music.isPlaying());
		game.controller.pause();
		// Pausing the activity pauses the music; resuming restarts it.
		assertFalse(music.isPlaying());
		game.controller.resume();
		assertTrue(music.isPlaying());
		game.activity.finish();
		game.controller.pause().stop().destroy();
		// Cleared so that finish does not tear the activity down a second time.
		game = null;
		assertNull(ReflectionHelpers.getStaticField(SoundHandler.class, "sp"));
		// Destroying the activity clears the sound pool and brings the music player to its END
		// state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}
}
