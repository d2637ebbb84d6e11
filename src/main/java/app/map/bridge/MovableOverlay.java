/*
 * Extends Overlay with setters for position and altitude, both of which may throw RemoteException.
 */
package app.map.bridge;

import android.os.RemoteException;

import com.amap.api.maps2d.model.LatLng;

/**
 * 可移动 Overlay 接口
 */
public interface MovableOverlay extends Overlay {
    void setPosition(LatLng pos) throws RemoteException;
    void setAltitude(double altitude) throws RemoteException;
}
