/*
 * State queries for an object that can be enabled, dragged, animated or removed, with a setter for
 * the enabled flag alone.
 */
package app.map.bridge;

import android.os.RemoteException;

/**
 * 可切换状态的接口
 */
public interface Toggleable {
    boolean isEnabled() throws RemoteException;

    boolean isDragging();
    boolean isAnimating() throws RemoteException;
    boolean isRemoved() throws RemoteException;
    boolean isAlive() throws RemoteException;

    void setEnabled(boolean enabled) throws RemoteException;
}
