/*
 * Runs SaveData through a first launch, a save and a simulated restart on Robolectric's
 * application context, then checks the values read back after the second init and loads.
 */
package elemental.loop.LITE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings and level progress survive a restart; a first launch gets the defaults. */
@RunWith(RobolectricTestRunner.class)
public class SaveDataTest {

	@Test
	public void settingsAndProgressSurviveARestart() {
		Context context = RuntimeEnvironment.getApplication();
		SaveData.init();
		SaveData.loadUserSettings(context);
		SaveData.loadGameProgress(context);
		assertTrue(SaveData.musicsEnable && SaveData.soundsEnable && SaveData.vibsEnable && SaveData.needHowTo);
		// assertArrayEquals also compares lengths, so progress must hold exactly 11 levels, all
		// false at first.
		assertArrayEquals(new boolean[11], SaveData.levels);

		SaveData.musicsEnable = false;
		SaveData.vibsEnable = false;
		SaveData.needHowTo = false;
		SaveData.levels[0] = true;
		SaveData.levels[10] = true;
		assertTrue(SaveData.saveUserSettings(context));
		assertTrue(SaveData.saveGameProgress(context));

		// The restart: init and both loads run again, in the same order as at first.
		SaveData.init();
		SaveData.loadUserSettings(context);
		SaveData.loadGameProgress(context);
		assertFalse(SaveData.musicsEnable || SaveData.vibsEnable || SaveData.needHowTo);
		// soundsEnable was never changed, so a value saved as true must come back true as well.
		assertTrue(SaveData.soundsEnable);
		// Levels 0 and 10, the first and last of the 11, come back done, while level 1 stays
		// false.
		assertTrue(SaveData.levels[0] && SaveData.levels[10]);
		assertFalse(SaveData.levels[1]);
	}
}
