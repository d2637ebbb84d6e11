/*
 * Exposes a map marker's id, position, text and state, with setters for position and rotation, its
 * draw order and serial, and an identity test against another delegate.
 */
package app.map.bridge;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

public interface MarkerDelegate {
    // 基础信息
    String getId();
    LatLng getPosition();
    String getTitle();
    String getSnippet();

    // 状态
    boolean isVisible();
    boolean isInfoWindowShown() throws RemoteException;
    boolean isClickable();

    void setMarkerPosition(LatLng latLng);
    void setRotateAngle(float angle);      // 标记旋转
    int getDrawOrder();
    boolean isSameMarker(MarkerDelegate other);

    int getSerial();
}
