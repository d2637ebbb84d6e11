/*
 * Bus message carrying one flag, requestFocus, for audio-focus handling.
 */
package com.ds.event;

public class AudioFocusEvent {
    public AudioFocusEvent(boolean requestFocus) {
        this.requestFocus = requestFocus;
    }

    public boolean requestFocus;
}
