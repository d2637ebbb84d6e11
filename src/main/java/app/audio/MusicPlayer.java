/*
 * Plays looping music on several independent MediaPlayers, one per integer position, kept in a
 * SparseArray and created on first use. play loads, resumes or keeps the file for a position.
 * pauseAll and resumeAll drive every player together and gate new plays through the paused flag.
 * Focus events set the volume of every player.
 */
package app.audio;

import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ds.event.AudioFocusEvent;
import com.ds.util.FileOperator;
import com.ds.util.Utils2;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicPlayer {

	private static MusicPlayer instance = new MusicPlayer();
	/**
	 * Keyed by position; an entry is removed only after a load error or by releaseAll.
	 */
	private SparseArray<TrackedMediaPlayer> players;
	/**
	 * While true, play returns at once, so nothing starts until resumeAll.
	 */
	private boolean paused;

	private MusicPlayer() {
		this.paused = false;
		this.players = new SparseArray<>();
		EventBus.getDefault().register(this);
	}

	public static MusicPlayer getInstance() {
		return instance;
	}

	private TrackedMediaPlayer getOrCreatePlayer(int position) {
		TrackedMediaPlayer player = players.get(position);
		if (player == null) {
			player = new TrackedMediaPlayer();
			players.put(position, player);
		}
		return player;
	}

	public void pauseAll() {
		this.paused = true;
		for (int i = 0; i < players.size(); i++) {
			TrackedMediaPlayer player = players.valueAt(i);
			if (player.isPlaying()) {
				player.pause();
			}
		}
	}

	public void pause(int position) {
		TrackedMediaPlayer player = players.get(position);
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void play(int position, String musicPath) {
		if (paused) {
			return;
		}

		Utils2.logInfo("MusicPlayer", "playMusic:" + musicPath);
		TrackedMediaPlayer mediaPlayer = getOrCreatePlayer(position);
		try {
			// An empty or missing path pauses this position's player instead of resetting it, so
			// its file stays loaded.
			if (TextUtils.isEmpty(musicPath) || !FileOperator.fileExists(musicPath)) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			} else {
				// getDataSource is null for a new player and empty after reset, so both cases fall
				// through to a full load.
				if (TextUtils.equals(musicPath, mediaPlayer.getDataSource())) {
					if (mediaPlayer.isPlaying()) {
						Utils2.logInfo("MusicPlayer", "current file is playing:");
					} else {
						mediaPlayer.start();
					}
				} else {
					// reset is required before setDataSource; looping makes the track repeat until
					// it is paused or replaced.
					mediaPlayer.reset();
					mediaPlayer.setLooping(true);
					mediaPlayer.setDataSource(musicPath);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.prepare();
					mediaPlayer.start();
				}
			}
		} catch (IOException e) {
			Utils2.logError("MusicPlayer", e.toString(), e);
			// The failed player is released and removed, so the next play for this position
			// creates a new one.
			mediaPlayer.release();
			players.remove(position);
		}
	}

	public void releaseAll() {
		for (int i = 0; i < players.size(); i++) {
			players.valueAt(i).release();
		}
		// Releases and clears every player but leaves paused unchanged.
		players.clear();
	}

	public void resumeAll() {
		this.paused = false;
		try {
			// The try surrounds the whole loop, so an IllegalStateException from one player ends
			// the loop and later players are not started.
			for (int i = 0; i < players.size(); i++) {
				players.valueAt(i).start();
			}
		} catch (IllegalStateException e) {
			Utils2.logError("MusicPlayer", "resumeAll failed", e);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAudioFocusEvent(final AudioFocusEvent event) {
		float volume = 1f;
		if (event.requestFocus) {
			volume = 0.1f;
		}
		// Every player gets the level, paused ones included, so it plays at that level when
		// resumed.
		for (int i = 0; i < players.size(); i++) {
			TrackedMediaPlayer mediaPlayer = players.valueAt(i);
			if (mediaPlayer != null) {
				mediaPlayer.setVolume(volume, volume);
			}
		}
	}

}
