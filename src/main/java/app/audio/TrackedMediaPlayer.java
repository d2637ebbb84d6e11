/*
 * Extends MediaPlayer to remember the path given to setDataSource(String), clearing it to an empty
 * string on reset or release, so callers can tell which file is loaded.
 */
package app.audio;

import android.media.MediaPlayer;

import java.io.IOException;

public class TrackedMediaPlayer extends MediaPlayer {

	private String dataSource;

	public String getDataSource() {
		return dataSource;
	}

	@Override
	public void release() {
		super.release();
		this.dataSource = "";
	}

	@Override
	public void reset() {
		super.reset();
		this.dataSource = "";
	}

	@Override
	public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException {
		super.setDataSource(path);
		// Recorded only after super succeeds; other setDataSource overloads are not overridden and
		// leave it unchanged.
		this.dataSource = path;
	}

}
