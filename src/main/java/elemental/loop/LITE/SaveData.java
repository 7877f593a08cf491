/*
 * Holds user settings and per-level progress in static fields and stores them in two private
 * SharedPreferences files. init sets defaults; the load methods read values back and use the same
 * defaults for missing keys; the save methods write with commit and return whether it succeeded.
 * init must run before loadGameProgress or saveGameProgress, because only init creates the levels
 * array that both loops go through.
 */
package elemental.loop.LITE;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsator.droidengine.utility.DeviceConfiguration;

public class SaveData {
	
	public static final String PREF_USER_SETTINGS = "user-settings";
	public static final String PREF_GAME_PROGRESS = "game-progress";
	
	public static boolean bestGraphics;
	public static boolean vibsEnable;
	public static boolean soundsEnable;
	public static boolean musicsEnable;
	public static boolean needHowTo;
	
	/**
	 * One flag per level, 11 from init, saved under 1-based keys: index 0 is "level-1" and index
	 * 10 is "level-11".
	 */
	public static boolean levels[];
	
	public static final void init(){
		
		// The graphics default follows whether the device has hardware GL.
		bestGraphics = DeviceConfiguration.hasHWGL;
		vibsEnable = true;
		soundsEnable = true;
		musicsEnable = true;
		needHowTo = true;
		levels = new boolean[11];
		int i=0;
		while(i < levels.length){
			levels[i] = false;
			i++;
		}
		
	}
	
	public static final boolean saveUserSettings(Context context){
		
		SharedPreferences preferences = context.getSharedPreferences(PREF_USER_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean("bestGraphics", bestGraphics);
		editor.putBoolean("musicsEnable", musicsEnable);
		editor.putBoolean("soundsEnable", soundsEnable);
		editor.putBoolean("vibsEnable", vibsEnable);
		editor.putBoolean("needHowTo", needHowTo);
		
		// commit writes synchronously and returns false if the write failed.
		return editor.commit();
		
	}
	
	public static final void loadUserSettings(Context context){
		
		SharedPreferences preferences = context.getSharedPreferences(PREF_USER_SETTINGS, Context.MODE_PRIVATE);
		
		// Fallbacks match init, so a missing key gives the same value as a first run.
		bestGraphics = preferences.getBoolean("bestGraphics", DeviceConfiguration.hasHWGL);
		musicsEnable = preferences.getBoolean("musicsEnable", true);
		soundsEnable = preferences.getBoolean("soundsEnable", true);
		vibsEnable = preferences.getBoolean("vibsEnable", true);
		needHowTo = preferences.getBoolean("needHowTo", true);
		
	}
	
	public static final boolean saveGameProgress(Context context){
		
		SharedPreferences preferences = context.getSharedPreferences(PREF_GAME_PROGRESS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		int i=0;
		while(i < levels.length){
			editor.putBoolean("level-"+(i+1), levels[i]);
			i++;
		}
		
		return editor.commit();
		
	}
	
	public static final void loadGameProgress(Context context){
		
		SharedPreferences preferences = context.getSharedPreferences(PREF_GAME_PROGRESS, Context.MODE_PRIVATE);
		
		int i=0;
		while(i < levels.length){
			// A level with no stored key loads as false.
			levels[i] = preferences.getBoolean("level-"+(i+1), false);
			i++;
		}
		
	}

}
