/*
 * Plays raw 16-bit PCM chunks through a streaming AudioTrack on a consumer thread of its own.
 * Callers push byte arrays with onPlaying, which appends each one to a deque and releases one
 * semaphore permit. run drains the deque in order and blocks on the semaphore while the deque is
 * empty. The track makes no sound until prepare has called play. release ends the loop and frees
 * the track under trackLock.
 */
package com.ds.net.lan;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.AcousticEchoCanceler;
import android.support.annotation.RequiresApi;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

public class AudioPlayerHandler implements Runnable {
    private AudioTrack track = null;
    private boolean isPlaying = false;
    private int frequence = 11025;
    private int channelInConfig = 3;

    // 音频量化位数
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private int bufferSize = -1;
    private LinkedBlockingDeque<Object> dataQueue = new LinkedBlockingDeque<>();
    /**
     * The constructor takes this single permit before it starts the thread, so the count starts at
     * zero and each queued chunk or release call adds exactly one wake-up.
     */
    private Semaphore semaphore = new Semaphore(1);

    private volatile boolean release = false;
    /**
     * Guards track between the writer thread and release, so a write never runs on a track that
     * has already been freed and set to null.
     */
    private final Object trackLock = new Object();

    @RequiresApi(api = 16)
    public AudioPlayerHandler() {
        bufferSize = AudioTrack.getMinBufferSize(frequence, channelInConfig, audioEncoding);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, frequence, channelInConfig,
                audioEncoding, bufferSize, AudioTrack.MODE_STREAM);
        // 设置为最大音量
        track.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        new Thread(this).start();
    }

    //检查当前设备是否提供声学回声消除
    @SuppressLint("NewApi")
    private static boolean isAECAailable() {
        return AcousticEchoCanceler.isAvailable();
    }


    public synchronized void onPlaying(byte[] readedBytes, int offset, int size) {
        // getMinBufferSize returns -2 (ERROR_BAD_VALUE) when the format is rejected, and in that
        // case chunks are dropped instead of queued.
        if (-2 == bufferSize) {
            return;
        }

        try {

            dataQueue.putLast(readedBytes);
            semaphore.release();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 开始播放
    public void prepare() {
        if (track != null && !isPlaying) {
            track.play();
            isPlaying = true;

        }
    }

    public void release() {
        release = true;
        // Adds a permit so that a consumer blocked in acquire wakes, sees release set, and leaves
        // the loop.
        semaphore.release();
        synchronized (trackLock) {
            if (track != null) {
                track.release();
                track = null;
            }
        }

    }

    @Override
    public void run() {

        while (!release) {
            if (dataQueue.size() > 0) {

                byte[] data = (byte[]) dataQueue.pollFirst();

                synchronized (trackLock) {
                    if (!release && track != null) {
                        track.write(data, 0, data.length);
                    }
                }
            } else {
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stop() {
        if (track != null) {
            track.stop();
            isPlaying = false;

        }
    }
}
