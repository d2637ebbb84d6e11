/*
 * Callbacks for synced playback: prepare and play an index, apply or report position, stop, and
 * handle timeout or resync.
 */
package app.audio;

public interface PlaybackListener {

    boolean prepare(int programIndex);

    void playIndex(int programIndex);

    void syncPosition(double position);

    double getPosition();

    void stop();

    void onPrepareTimeout();

    void onResyncRequested();
}
