package com.ds.media.ijk;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

/**
 * Render view on a TextureView, so the shown frame can be read back with getBitmap().
 */
public class TextureRenderView extends TextureView implements IRenderView {
    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // The render view is its own View, so the TextureView itself goes into the layout.
        return this;
    }
}
