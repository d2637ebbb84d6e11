/*
 * Declares one no-argument callback, onChanged, for implementers to run when notified.
 */
package app.audio;

public interface ChangeListener {

	void onChanged();
}
