/*
 * Bound Android service that plays one audio track at a time with a MediaPlayer and reports to a
 * single AudioServiceListener. Clients bind through MusicBinder to reach the instance, assign
 * listener, then call playUrlAudio, which prefers a downloaded copy over the given url and
 * prepares asynchronously so that onPrepared starts playback. go, pausePlayer and cancelPlayer
 * control the current track, and completion or a player error ends in playFinish. Unbinding stops
 * and releases the player.
 */
package com.garleren.bbc_myway.models;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;

import java.io.File;

public class AudioService extends Service implements
MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
MediaPlayer.OnCompletionListener {

	public MediaPlayer player;
	public int audioPosn;

	/**
	 * Must be set before playUrlAudio with a non-empty url, go, pausePlayer or cancelPlayer, since
	 * each calls it with no null check.
	 */
	public AudioServiceListener listener;

	private final IBinder musicBind = new MusicBinder();

	@Override
	public void onCreate() {
		// create the service
		super.onCreate();
		// initialize position
		audioPosn = 0;
		// create mPlayer
		player = new MediaPlayer();

		initMusicPlayer();
	}

	public void initMusicPlayer() {
		player.setWakeMode(getApplicationContext(),
				PowerManager.PARTIAL_WAKE_LOCK);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
	}

	public class MusicBinder extends Binder {
		public AudioService getService() {
			return AudioService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return musicBind;
	}

	/**
	 * Returning false means Android will not call onRebind when a client binds again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		player.stop();
		player.release();
		return false;
	}

	/**
	 * Each call resets the player first, stopping any current track; an empty url returns right
	 * after that without touching the listener. An existing bbc_myway/<filename>.mp3 in external
	 * storage, or in the app files directory when external storage is absent, replaces the url;
	 * filename "u1_s2_a3" gives bbc_myway/u1_s2_a3.mp3.
	 */
	public void playUrlAudio(String url, String filename) {
		player.reset();

		String path = url;
		if (path.length() == 0) return;
		
		// prefer a downloaded copy of the audio over the remote url
		File f = Environment.getExternalStorageDirectory();
		File file;
		if (f.exists()) {
			file = new File(Environment.getExternalStorageDirectory() + "/bbc_myway/"+filename+".mp3");
			if (file.exists())
				path = file.getPath();
		} else {
			file = new File(getApplicationContext().getFilesDir()
					.getAbsolutePath() + "/bbc_myway/"+filename+".mp3");
			if (file.exists())
				path = file.getPath();
		}
		
		listener.showloading();
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			// Nothing will play: the spinner goes and the listener hears that playback ended.
			listener.hideloading();
			listener.playFinish();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		player.reset();
		listener.playFinish();
	}

	/**
	 * Returning false makes MediaPlayer call onCompletion next, so an error still resets the
	 * player and reaches playFinish.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		listener.hideloading();
		mp.start(); // play audio
		listener.updateInfo();
	}

	public void go() {
		player.start();
		listener.updateInfo();
	}

	/**
	 * Uses playUrlAudio's reset-then-return path for an empty url to stop playback, then reports
	 * the end.
	 */
	public void cancelPlayer() {
		playUrlAudio("","");
		listener.playFinish();
	}

	public int getPosn() {
		return player.getCurrentPosition();
	}

	public int getDur() {
		return player.getDuration();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void pausePlayer() {
		player.pause();
		listener.updateInfo();
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
	}

	/**
	 * Callbacks run on playback events: showloading and hideloading bracket preparation,
	 * updateInfo follows start, go and pause, and playFinish follows completion, errors, failed
	 * setup and cancel.
	 */
	public static abstract class AudioServiceListener {
		public abstract void updateInfo();

		public abstract void showloading();

		public abstract void hideloading();

		public abstract void playFinish();
	}

}
