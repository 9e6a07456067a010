/*
 * Keeps a playlist of song maps and drives one MediaPlayer through it. playSong resets the player,
 * sets its source and prepares it asynchronously, onPrepared starts playback, and onCompletion
 * moves to the next song until the list ends. Every state change goes through stateChanged, which
 * posts, updates or cancels the single notification and asks the on-screen audio manager to
 * refresh on the main thread. The player is created lazily and released when the playlist is
 * cleared or the service is destroyed.
 */
package com.minevel.Utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays the playlist handed over by the media actions. The running instance publishes itself as
 * GlobalSettings.mediaController. A song is an element map: "m" is the media URL, "n" the song
 * name and "d" the artist.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/**
	 * Loading lasts from prepareAsync until onPrepared; Paused is reached only from Playing.
	 */
	public enum State { Stopped, Loading, Playing, Paused }

	static final String CHANNEL_ID = "music";

	public State mState = State.Stopped;
	public String artist = "";
	public String song = "";

	ArrayList<HashMap<String, Object>> songs = new ArrayList<HashMap<String, Object>>();
	/**
	 * -1 means no song has been chosen yet; togglePlay then starts at index 0.
	 */
	int currentSong = -1;
	MediaPlayer mPlayer;
	/**
	 * Posting through the main looper lets stateChanged run from the player callbacks or any other
	 * thread while the UI work still happens on the main thread.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		GlobalSettings.mediaController = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system does not recreate the service after killing it, and the playlist lives only
		// in memory.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Other code reaches the service through GlobalSettings.mediaController, not by binding.
		return null;
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		mState = State.Stopped;
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.layout.custom_audiomanagernotification);
		super.onDestroy();
	}

	/**
	 * Appends the songs to the playlist; with replace the playlist is stopped and emptied first.
	 */
	public void addSongs(ArrayList<HashMap<String, Object>> newSongs, boolean replace) {
		// replace releases the player and reports Stopped before the new songs are added, so the
		// old song does not keep playing.
		if (replace)
			removeAllSongs();
		songs.addAll(newSongs);
	}

	public void addSong(HashMap<String, Object> newSong) {
		// Adding a song never starts playback.
		songs.add(newSong);
	}

	/**
	 * Starts loading the song at index; an index outside the playlist is ignored.
	 */
	public void playSong(int index) {
		// This also makes playNext on the last song and playPrevious on the first do nothing.
		if (index < 0 || index >= songs.size())
			return;
		currentSong = index;
		HashMap<String, Object> item = songs.get(index);
		// A missing name or artist becomes an empty string.
		song = item.get("n") != null ? item.get("n").toString() : "";
		artist = item.get("d") != null ? item.get("d").toString() : "";

		// The first call builds the player. Later calls reset it to idle, so setDataSource is
		// accepted again.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build());
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
		} else
			mPlayer.reset();

		try {
			mPlayer.setDataSource(item.get("m") != null ? item.get("m").toString() : "");
			mPlayer.prepareAsync();
			// On success the state stays Loading until onPrepared. Any failure here leaves
			// Stopped, and stateChanged then cancels the notification.
			mState = State.Loading;
		} catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
			UtilitiesClass.DebugLog("Cannot play song: " + e);
			mState = State.Stopped;
		}
		stateChanged();
	}

	public void playLast() {
		// With an empty playlist the index is -1, which playSong ignores.
		playSong(songs.size() - 1);
	}

	public void playNext() {
		playSong(currentSong + 1);
	}

	public void playPrevious() {
		playSong(currentSong - 1);
	}

	/**
	 * Pauses while playing, resumes while paused, and starts the current (or first) song when stopped.
	 */
	public void togglePlay() {
		// While Loading, togglePlay does nothing.
		if (mState == State.Playing) {
			mPlayer.pause();
			mState = State.Paused;
			stateChanged();
		} else if (mState == State.Paused) {
			mPlayer.start();
			mState = State.Playing;
			stateChanged();
		} else if (mState == State.Stopped)
			playSong(currentSong >= 0 ? currentSong : 0);
	}

	public void removeAllSongs() {
		releasePlayer();
		songs.clear();
		currentSong = -1;
		song = "";
		artist = "";
		mState = State.Stopped;
		stateChanged();
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
		mState = State.Playing;
		stateChanged();
	}

	public void onCompletion(MediaPlayer mp) {
		// Playback moves on by itself; at the end currentSong is kept.
		if (currentSong + 1 < songs.size())
			playSong(currentSong + 1);
		else {
			mState = State.Stopped;
			stateChanged();
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		UtilitiesClass.DebugLog("MediaPlayer error " + what + "/" + extra);
		// reset returns the player to idle for the next playSong. Returning true marks the error
		// as handled, so onCompletion is not called for it.
		mp.reset();
		mState = State.Stopped;
		stateChanged();
		return true;
	}

	/**
	 * Posts (or replaces) the player notification; it opens the app when tapped.
	 */
	public void updateNotification(String artist, String song, String state) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Creating a channel that already exists is allowed, so this runs on every update.
		notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, GenericViewController.localizedString("Music"), NotificationManager.IMPORTANCE_LOW));

		Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// The request code equals the notification id, and FLAG_UPDATE_CURRENT reuses one
		// PendingIntent for it.
		PendingIntent contentIntent = PendingIntent.getActivity(this, R.layout.custom_audiomanagernotification, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The user can dismiss only a Paused notification; Loading and Playing are ongoing.
		Notification notification = new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(song)
				.setContentText(artist)
				.setSubText(GenericViewController.localizedString(state))
				.setContentIntent(contentIntent)
				.setOngoing(!state.equals(State.Paused.name()))
				.build();
		notificationManager.notify(R.layout.custom_audiomanagernotification, notification);
	}

	void stateChanged() {
		// Stopped removes the notification instead of showing a stopped state.
		if (mState == State.Stopped)
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.layout.custom_audiomanagernotification);
		else
			updateNotification(artist, song, mState.name());

		uiHandler.post(new Runnable() {
			public void run() {
				// audioManager is checked when the runnable runs, because it may change between
				// the post and the run.
				if (GlobalSettings.audioManager != null && GlobalSettings.audioManager.isShowing())
					GlobalSettings.audioManager.updateInfo();
			}
		});
	}

	void releasePlayer() {
		if (mPlayer != null) {
			// Setting the field to null makes the next playSong build a new player.
			mPlayer.release();
			mPlayer = null;
		}
	}
}
