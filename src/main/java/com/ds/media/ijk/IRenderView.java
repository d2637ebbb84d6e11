package com.ds.media.ijk;

import android.view.View;

/**
 * The surface a video player draws on.
 */
public interface IRenderView {
    /**
     * Returns the View to add to the layout; it may be the implementer itself.
     */
    View getView();
}
