/*
 * Plays the game's sound effects and its looping background track in response to engine messages.
 * The constructor loads seven effects into a SoundPool, creates the music player and registers for
 * message names. receive sends music messages to pauseMusic, startMusic or a direct start. When
 * sounds are enabled, it also plays the effect that matches a destroy message. The pool, player
 * and effect ids are static fields, so building a second instance replaces them for every holder,
 * and releaseResource sets them to null after releasing them.
 */
package elemental.world;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.MessengerReceiver;

import elemental.loop.LITE.R;
import elemental.loop.LITE.SaveData;

public class SoundHandler implements MessengerReceiver,
		MediaPlayer.OnPreparedListener {
	/**
	 * Effect ids returned by SoundPool.load; play takes these ids, not the raw resource ids.
	 */
	private static int earth_Id;
	private static int wind_Id;
	private static int water_Id;
	private static int fire_Id;
	private static int bolt_Id;
	private static int light_Id;
	private static int shadow_Id;
	private static SoundPool sp;
	private static MediaPlayer currentMusic;
	/**
	 * Set only by onPrepared; until it is true, pauseMusic and startMusic do nothing.
	 */
	private boolean isReady;
	/**
	 * True from construction until the first startMusic call, which it swallows.
	 */
	private boolean isStarting;
	private Context context;

	public SoundHandler(Context context) {
		this.context = context;

		// Up to ten effects can sound at once, all on the music stream.
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		fire_Id = sp.load(this.context, R.raw.fire, 1);
		water_Id = sp.load(this.context, R.raw.water, 1);
		bolt_Id = sp.load(this.context, R.raw.bolt, 1);
		wind_Id = sp.load(this.context, R.raw.wind, 1);
		earth_Id = sp.load(this.context, R.raw.earth, 1);
		light_Id = sp.load(this.context, R.raw.light, 1);
		shadow_Id = sp.load(this.context, R.raw.shadow, 1);

		currentMusic = MediaPlayer.create(this.context, R.raw.galaxy_sound);
		currentMusic.setOnPreparedListener(this);
		currentMusic.setLooping(true);

		Messenger.register("Pick-Element", this);
		Messenger.register("Destroy-Fire", this);
		Messenger.register("Destroy-Water", this);
		Messenger.register("Destroy-Bolt", this);
		Messenger.register("Destroy-Wind", this);
		Messenger.register("Destroy-Earth", this);
		Messenger.register("Destroy-Shadow", this);
		Messenger.register("Destroy-Light", this);
		Messenger.register("Game-Over", this);
		Messenger.register("Play-Music", this);
		Messenger.register("Start-Music", this);
		Messenger.register("Stop-Music", this);

		isStarting = true;
		isReady = false;
	}

	public synchronized void pauseMusic() {
		if (currentMusic != null) {
			if (SaveData.musicsEnable && isReady && currentMusic.isPlaying()) {
				currentMusic.pause();
			}
		}
	}

	public synchronized void startMusic() {
		if (isStarting) {
			isStarting = false;
			// The first call after construction returns here without playing, so only the second
			// and later calls can start the track.
			return;
		}

		if (currentMusic != null) {
			if (SaveData.musicsEnable && isReady && !currentMusic.isPlaying()) {
				currentMusic.start();
			}
		}
	}

	public synchronized void releaseResource(boolean sounds, boolean currentmusic) {
		if (currentmusic && currentMusic != null) {
			// Each released object is set to null so that the null guards in pauseMusic and
			// startMusic skip it afterwards.
			currentMusic.release();
			currentMusic = null;
		}

		if (sounds && sp != null) {
			sp.release();
			sp = null;
		}
	}

	public void receive(String message, Bundle data) {
		// Music messages are handled before the soundsEnable check, so they still work when
		// effects are muted.
		if (message.equals("Stop-Music")) {
			pauseMusic();
		} else if (message.equals("Start-Music")) {
			// Unlike Play-Music, this calls start directly, without the musicsEnable, isReady or
			// null checks.
			currentMusic.start();
		} else if (message.equals("Play-Music")) {
			startMusic();
		}

		if (!SaveData.soundsEnable) {
			return;
		}

		// Each effect plays once (loop 0) at normal rate with priority 1; volumes differ per
		// element, with water loudest at 0.9 and light and shadow at 0.6.
		if (message.equals("Destroy-Fire")) {
			sp.play(fire_Id, 0.5f, 0.5f, 1, 0, 1.0f);
		} else if (message.equals("Destroy-Water")) {
			sp.play(water_Id, 0.9f, 0.9f, 1, 0, 1.0f);
		} else if (message.equals("Destroy-Bolt")) {
			sp.play(bolt_Id, 0.5f, 0.5f, 1, 0, 1.0f);
		} else if (message.equals("Destroy-Wind")) {
			sp.play(wind_Id, 0.5f, 0.5f, 1, 0, 1.0f);
		} else if (message.equals("Destroy-Earth")) {
			sp.play(earth_Id, 0.5f, 0.5f, 1, 0, 1.0f);
		} else if (message.equals("Destroy-Light")) {
			sp.play(light_Id, 0.6f, 0.6f, 1, 0, 1.0f);
		} else if (message.equals("Destroy-Shadow")) {
			sp.play(shadow_Id, 0.6f, 0.6f, 1, 0, 1.0f);
		}
	}

	// MediaPlayer.OnPreparedListener
	public void onPrepared(MediaPlayer player) {
		// Marks the player usable, then starts it only if music is enabled and it is not already
		// playing.
		isReady = true;

		if (currentMusic != null) {
			if (SaveData.musicsEnable && !currentMusic.isPlaying()) {
				currentMusic.start();
			}
		}
	}
}
