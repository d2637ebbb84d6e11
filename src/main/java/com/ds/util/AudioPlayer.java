/*
 * Speaks text aloud. VoiceClips turns the text into a list of clips, their bytes are joined into
 * one PCM buffer, and a new AudioTrack streams that buffer. Each play call first stops and
 * releases the previous track, then posts AudioFocusEvent(true) on the EventBus before playback
 * starts. Callers reach it through a shared instance that is created on first use.
 */
package com.ds.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ds.event.AudioFocusEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Wrapper around an {@link AudioTrack} that plays the audio built for a given text.
 */
public class AudioPlayer {
    private AudioTrack audioTrack;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public static AudioPlayer instance;

    /**
     * An IllegalStateException from stopping or releasing is logged rather than passed to the
     * caller.
     */
    private void releaseAudioTrack() {
        if (audioTrack != null) {
            try {
                Logger.debug("audioTrack Stopping");
                audioTrack.stop();
                audioTrack.release();
            }
            catch (IllegalStateException e) {
                Logger.debug("releaseAudioTrack error:" + e);
            }

        }

    }

    /**
     * Builds the audio clips for {@code text} in {@code lang} and plays them.
     */
    public void play(String text, String lang) {

        List soundList = VoiceClips.buildSequence(text.trim(),
                lang);
        // If the text produces no clips, the method returns here and never reaches
        // releaseAudioTrack, so a track that is already playing keeps playing.
        if (soundList.isEmpty()) {
            return;
        }

        final byte[] wav = VoiceClips.concatBytes(soundList);
        releaseAudioTrack();
        EventBus.getDefault().post(new AudioFocusEvent(true));
        // The data is read as raw 16-bit stereo at 16000 Hz, which is 4 bytes per frame, so 64000
        // bytes last one second and a 128000-byte buffer plays for about 2 s. The track's buffer
        // size equals the data length, so the single write below holds the whole clip before play
        // is called.
        final int sampleRate = 16000;
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                wav.length,
                AudioTrack.MODE_STREAM);

        Logger.debug("Writing audio data..." + wav.length);
        audioTrack.write(wav, 0, wav.length);
        Logger.debug("Starting playback state=" + audioTrack.getState());
        audioTrack.play();
    }

}
