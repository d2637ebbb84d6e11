/*
 * Contract for components that can pause and resume their playback on request.
 */
package com.ds.event;

public interface Pauseable {
    void resumePlay();
    void pausePlay();
}
