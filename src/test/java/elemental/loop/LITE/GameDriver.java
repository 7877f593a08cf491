package elemental.loop.LITE;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsator.droidengine.core.FSMTask;
import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.stubs.StandInGL;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * Does for GameActivity what a device does: builds it, runs the GL thread's part on the stand-in
 * GL (about sixty frames a second, in real time), and passes on clicks, touches, back and the menu.
 */
public class GameDriver {
	/**
	 * Kept so tests can take the activity through pause, stop, restart, resume and destroy
	 * themselves.
	 */
	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final StandInGL gpu = new StandInGL();
	public final GLSurfaceView glView;
	private final GLSurfaceView.Renderer renderer;
	private final GL10 gl;
	private Menu menu;
	private Bitmap views;
	private Canvas canvas;

	public GameDriver() {
		// The host's audio decoder: every sound lasts ten minutes, so the looping music never
		// wraps around during a run (Robolectric's player floods the looper when it does).
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// setup() runs create, start, resume and makes the window visible, so the views are laid
		// out and have their sizes before the renderer is first called.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		glView = find(activity.getWindow().getDecorView());
		// No GL thread runs here, so the renderer is read out of the view and called on this
		// thread in place of one.
		renderer = ReflectionHelpers.getField(glView, "mRenderer");
		GLSurfaceView.GLWrapper wrapper = ReflectionHelpers.getField(glView, "mGLWrapper");
		gl = wrapper == null ? gpu : (GL10) wrapper.wrap(gpu);
		// The order the GL thread uses: surface created, then its size, both before the first
		// onDrawFrame.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, glView.getWidth(), glView.getHeight());
	}

	/**
	 * Depth first, so the first GLSurfaceView in child order wins; null when the tree has none.
	 */
	private static GLSurfaceView find(View v) {
		if (v instanceof GLSurfaceView) {
			return (GLSurfaceView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GLSurfaceView found = find(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** One frame: the renderer draws, the main thread runs 16 ms of what was posted, the views draw. */
	public void frame() {
		// The frame is padded to 16 ms of wall time, because the engine's timers read real time.
		// Work of 10 ms sleeps 6; work of 20 ms sleeps none, and the run falls behind real time.
		long start = System.currentTimeMillis();
		renderer.onDrawFrame(gl);
		// Advances the main looper's clock by 16 ms and runs everything due by then, so posted UI
		// work keeps pace with the frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		drawViews();
		long left = 16 - (System.currentTimeMillis() - start);
		if (left > 0) {
			try {
				Thread.sleep(left);
			} catch (InterruptedException e) {
				// Keeps the interrupt visible to the caller; the frame just ends early.
				Thread.currentThread().interrupt();
			}
		}
	}

	public void run(double seconds) {
		// A wall-clock deadline, so the frame count depends on speed: 0.3 s is about 18 frames,
		// and zero or less runs none.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			frame();
		}
	}

	/** Runs frames until the current state is of the given class, for at most the given seconds. */
	public boolean runUntil(Class<?> state, double seconds) {
		// The state is checked only after a frame, so a zero limit returns false at once, even if
		// the state already matches.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			frame();
			if (state.isInstance(currentState())) {
				return true;
			}
		}
		return false;
	}

	public View view(String idName) {
		// Looks the id up by its entry name; a name not in R.id gives id 0.
		return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
	}

	/** Whether the view lies wholly above the banner in the window, so that a tap on it is its own. */
	public boolean above(String idName, String bannerIdName) {
		View view = view(idName);
		View banner = view(bannerIdName);
		int[] viewAt = new int[2];
		int[] bannerAt = new int[2];
		view.getLocationInWindow(viewAt);
		banner.getLocationInWindow(bannerAt);
		// Window y grows downward. A view at 1700 with height 120 ends at 1820 and passes against
		// a banner whose top is at 1820. A hidden banner always gives false.
		return banner.isShown() && viewAt[1] + view.getHeight() <= bannerAt[1];
	}

	public void click(String idName) {
		// The listener runs at once, and idle() runs what it posted. No frame runs, so the
		// renderer has not yet seen the click.
		view(idName).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A press and a release on the game view at (x, y). */
	public void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Both events share one down time, and the release comes 50 ms of event time later. They
		// go straight to the game view, and the looper is not idled, so their effects show from
		// the next frame on.
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The system back key, pressed and released. */
	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs what the key handling posted before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the options menu and chooses its item 0; returns the item's title afterwards. */
	public CharSequence menu() {
		// Built once and kept, as a device keeps its options menu. It is prepared before every
		// use, so the item's visibility and title follow the current state.
		if (menu == null) {
			menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
		}
		activity.onPrepareOptionsMenu(menu);
		// findItem takes an item id, not a position. The title is read after the selection, so it
		// shows the item's new label.
		activity.onOptionsItemSelected(menu.findItem(0));
		return menu.findItem(0).getTitle();
	}

	public GameState currentState() {
		// The state machine is private to the activity, so it is read by reflection.
		FSMTask fsm = ReflectionHelpers.getField(activity, "fsmTask");
		return fsm.getCurrentState();
	}

	/** The visible texts and buttons, each as "id: text", one a line. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private void texts(View v, StringBuilder sb) {
		// isShown also needs every ancestor visible, so a hidden group hides all its texts.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			// Buttons are TextViews, so they are listed too. Views with no resource id get a
			// placeholder name.
			String id = v.getId() > 0 ? activity.getResources().getResourceEntryName(v.getId()) : "(no id)";
			sb.append(id).append(": ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/**
	 * Draws the view tree at the frame's time, as a device does every frame; that draw also ends and
	 * clears the view animations that are over.
	 */
	private void drawViews() {
		View decor = activity.getWindow().getDecorView();
		if (views == null) {
			// Sized from the decor view on the first frame and kept after that.
			views = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(views);
		}
		// Clears the last frame, so the screenshot holds only this one.
		views.eraseColor(Color.TRANSPARENT);
		// View animations take their progress from the attach info's drawing time. Setting it to
		// the looper's current uptime lets finished animations end on this draw.
		ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		decor.draw(canvas);
	}

	/** Writes the views as the last frame drew them. */
	public void screenshot(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Needs at least one frame first, since the bitmap is made there. PNG is lossless, so
			// the quality argument has no effect.
			views.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
