/*
 * Base overlay contract: id, visibility, opacity, z-index and an overlap test against another
 * overlay, each of which may throw RemoteException.
 */
package app.map.bridge;

import android.os.RemoteException;

/**
 * Overlay 基础接口
 */
public interface Overlay {
    String getId() throws RemoteException;

    boolean isVisible() throws RemoteException;
    float getOpacity() throws RemoteException;

    int getZIndex() throws RemoteException;
    boolean overlaps(Overlay detector) throws RemoteException;
}
