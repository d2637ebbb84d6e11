/*
 * Plays background music one batch at a time. Ad batches are kept by ad id in bgmMap and scheduled
 * in a ProgramQueue. loadQueue turns the batch the queue yields into a playlist of that batch's
 * files that exist on disk. playNext steps through that playlist via currentPath, and past the
 * last file it calls loadQueue again to move on. The add, remove, block and force methods edit the
 * queue and reload only when the change touches the current batch or playback is idle. One
 * MediaPlayer is created lazily and rebuilt after errors, and focus events lower its volume.
 */
package app.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import app.multiscreen.ProgramQueue;

import com.ds.batch.AdBatch;
import com.ds.batch.BatchFile;
import com.ds.event.AudioFocusEvent;
import com.ds.util.FileOperator;
import com.ds.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 背景音乐
 */
public class BgmPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	//保存所有的背景音乐
	public static Map<String, AdBatch> bgmMap = new LinkedHashMap<>();
	/**
	 * Created eagerly, and the constructor registers it on the EventBus, so the single instance
	 * receives AudioFocusEvent for the life of the process.
	 */
	private static BgmPlayer instance = new BgmPlayer();
	/**
	 * 当前播放歌曲
	 */
	private String currentPath;
	/**
	 * 所有歌曲
	 */
	private List<String> playlist = new ArrayList<>();
	/**
	 * Null until the first playFile, and null again after a prepare or playback error, when it is
	 * released and dropped.
	 */
	private TrackedMediaPlayer mediaPlayer;

	private ProgramQueue queue = new ProgramQueue();
	/**
	 * Set by startBgm; until then addBgm only queues batches and does not start playback.
	 */
	private boolean started;

	private BgmPlayer() {
		EventBus.getDefault().register(this);
	}

	public static BgmPlayer getInstance() {
		return instance;
	}

	/**
	 * reset returns the player to the Idle state, which MediaPlayer requires before setDataSource;
	 * prepare is synchronous, so the file is prepared on the calling thread before start.
	 */
	private void playFile(String filePath) {
		if (mediaPlayer == null) {
			mediaPlayer = new TrackedMediaPlayer();
		}
		try {
			Logger.logDebug("play music=" + filePath);
			mediaPlayer.reset();
			currentPath = filePath;
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		} catch (IOException e) {
			Logger.logError("BgmPlayer", "start bgm error:" + e.toString(), e);
			// The player is released and dropped so the next playFile builds a new one;
			// currentPath is cleared, so a later playNext restarts from the first file.
			mediaPlayer.release();
			mediaPlayer = null;
			currentPath = null;
		}
	}

	/**
	 * 播放下一个节目
	 */
	private void playNext() {
		if (playlist.isEmpty()) {
			currentPath = null;
			return;
		}

		// indexOf returns -1 when currentPath is null or not in the list, so index becomes 0 and
		// the first file plays; with three files and currentPath at the third, index is 3 and
		// loadQueue moves on.
		int index = playlist.indexOf(currentPath);
		index += 1;

		currentPath = null;
		if (!playlist.isEmpty()
				&& index >= playlist.size()) {
			loadQueue();
		} else {
			playFile(playlist.get(index));
		}
	}

	/**
	 * 添加声音
	 */
	public void addBgm(AdBatch batch) {

		//兼容多次请求
		if (bgmMap.containsKey(batch.getAdId())) {
			Logger.logWarn("add Bgm repeat:" + batch.getAdId());
			return;
		}
		// loadQueue looks batches up here by id to get their files, so a batch must be in the map
		// before it can play.
		bgmMap.put(batch.getAdId(), batch);

		// The batch's callback and its end time go to the queue; the reload below runs only when
		// addEntry returns true.
		if (queue.addEntry(batch.getCallback(), batch.getCallback().getEndTime())) {
			//声音开始播放后，插入的新声音立刻播放
			if (started) {
				loadQueue();
			}
		}
	}

	public void resumeIfIdle() {
		// Priorities are reset even while something plays; only the reload is skipped.
		queue.resetPriorities();
		// 只有当前无声音在播放时，才加载新队列
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			loadQueue();
		}
	}

	public boolean isQueued(String batchId) {
		return queue.containsBatch(batchId);
	}

	public void loadQueue() {
		// currentPath is cleared so the playNext at the end starts at the first file of the new
		// playlist.
		currentPath = null;
		playlist.clear();

		// The id comes from the queue, given its current batch id; an empty id, or one missing
		// from bgmMap, stops and resets the player so nothing plays.
		String batchId = queue.nextBatchId(queue.getCurrentBatchId());

		if (TextUtils.isEmpty(batchId)) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			return;
		}

		AdBatch adBatch = bgmMap.get(batchId);
		if (adBatch == null) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			return;
		}
		for (BatchFile batch : adBatch.getFiles()) {
			String filePath = batch.path;
			// Entries with no path or no file on disk are skipped; if none remain, the playlist is
			// empty and playNext only clears currentPath.
			if (TextUtils.isEmpty(filePath) || !FileOperator.fileExists(filePath)) {
				continue;
			}
			playlist.add(filePath);
		}

		playNext();
	}

	/**
	 * Drops every batch and the queue and stops the player, but keeps the player object and the
	 * started flag.
	 */
	public void clearAll() {
		bgmMap.clear();
		playlist.clear();
		currentPath = null;
		queue.clear();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	public void removeBgm(AdBatch batch) {
		bgmMap.remove(batch.getAdId());
		queue.removeBatch(batch.getAdId());
		queue.printList();
		// Compared after removal, so the reload happens only when the queue still reports the
		// removed id as current.
		if (TextUtils.equals(batch.getAdId(), queue.getCurrentBatchId())) {
			loadQueue();
		}
	}

	public void setCurrent(String batchId) {
		queue.forceBatch(batchId);
		// forceBatch runs first; the reload happens only when the queue's current id then differs
		// from the requested one.
		if (!TextUtils.equals(batchId, queue.getCurrentBatchId())) {
			loadQueue();
		}
	}

	public void startBgm() {
		started = true;
		Logger.logDebug("bgm list===>");
		queue.printList();
		loadQueue();
	}

	public void removeFromQueue(String batchId) {
		// The batch stays in bgmMap and is only blocked in the queue; playback moves on if it was
		// the current batch.
		queue.blockBatch(batchId);
		if (TextUtils.equals(batchId, queue.getCurrentBatchId())) {
			loadQueue();
		}
	}

	public void refreshQueue(String batchId) {
		// Unblocking reloads only when nothing is playing, so a running track is not cut off.
		queue.unblockBatch(batchId);
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
			loadQueue();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Runs when a track ends: plays the next file, or loads the next batch after the last one.
		playNext();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.logFailure(what + " play bgm error:" + currentPath);
		// The failed player is released and dropped, so the next playFile creates a fresh one.
		mediaPlayer.release();
		mediaPlayer = null;
		//　列表多于一个音频时，播放下一个音频
		if (playlist.size() > 1) {
			playNext();
		}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogEvent(final AudioFocusEvent logEvent) {
		// Ducks to 10% while a focus request is active and restores full volume otherwise; the
		// level is set only on a player that is playing at that moment.
		float volume = 1f;
		if (logEvent.requestFocus) {
			volume = 0.1f;
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.setVolume(volume, volume);
			}
		}
	}
}
