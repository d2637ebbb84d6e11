/*
 * Declares one callback, onReset, with no arguments and no result.
 */
package app.audio;

public interface ResetListener {

    void onReset();
}
