package elemental.loop.LITE;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the game under Robolectric on the stand-in GL and takes its steps from the
 * command line, in order: a number of seconds to run, click:&lt;view id name&gt;,
 * touch:&lt;x&gt;,&lt;y&gt;, back, menu. After each step it prints the current state and the
 * visible texts; at the end it writes target/screen.png.
 */
public class GameStart {
	public static void main(String[] args) {
		// Robolectric loads Run in its own class loader, so the steps go through a property.
		System.setProperty("game.steps", String.join("\n", args));
		// Running Run as a JUnit test lets the Robolectric runner build the Android environment it
		// needs.
		Result result = JUnitCore.runClasses(Run.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// The exit status is 0 only when the run passed; failures print their traces first.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void play() throws Exception {
			GameDriver game = new GameDriver();
			// No arguments give one empty step, which is skipped.
			for (String step : System.getProperty("game.steps", "").split("\n")) {
				if (step.isEmpty()) {
					continue;
				}
				if (step.startsWith("click:")) {
					game.click(step.substring(6));
				} else if (step.startsWith("touch:")) {
					// "touch:120,300" taps at x 120, y 300. Any other unknown word falls through
					// to parseDouble and fails the run.
					String[] xy = step.substring(6).split(",");
					game.touch(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				} else if (step.equals("back")) {
					game.back();
				} else if (step.equals("menu")) {
					System.out.println("menu item: " + game.menu());
				} else {
					game.run(Double.parseDouble(step));
				}
				// One frame after every step, so the state and texts printed reflect it.
				game.frame();
				System.out.println("== " + step + " -> " + game.currentState().getClass().getSimpleName());
				System.out.print(game.screen());
			}
			new File("target").mkdirs();
			game.screenshot(new File("target/screen.png"));
			System.out.println("screenshot: target/screen.png");
		}
	}
}
