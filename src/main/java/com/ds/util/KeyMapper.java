package com.ds.util;

import android.view.KeyEvent;

/**
 * Maps remote-control key codes to the text they type; used to collect a number to call.
 */
public class KeyMapper {

    /** The digit of a number key (main row or keypad), or null for any other key. */
    public static String keyToText(int keyCode) {
        // KEYCODE_0..9 and NUMPAD_0..9 each run consecutively, so the offset is the digit:
        // KEYCODE_7 gives "7".
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return String.valueOf(keyCode - KeyEvent.KEYCODE_0);
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return String.valueOf(keyCode - KeyEvent.KEYCODE_NUMPAD_0);
        }
        return null;
    }
}
