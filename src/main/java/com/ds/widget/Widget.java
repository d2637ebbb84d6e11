/*
 * Contract for a widget that is placed and shown from a Geometry and can be hidden again.
 */
package com.ds.widget;

import com.ds.ui.Geometry;

public interface Widget {

    void setWidgetInfo(Geometry geometry);

    void hide();
}
