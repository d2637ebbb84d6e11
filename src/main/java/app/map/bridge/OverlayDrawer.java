/*
 * Draws an overlay onto a Canvas and reports its map position.
 */
package app.map.bridge;

import android.graphics.Canvas;

import com.amap.api.maps2d.model.LatLng;

/** Overlay 绘制接口 */
public interface OverlayDrawer {
    void draw(Canvas c);

    LatLng getPosition();
}
