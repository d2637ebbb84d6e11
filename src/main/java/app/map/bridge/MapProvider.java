package app.map.bridge;

import android.content.Context;
import android.os.RemoteException;

/**
 * Map provider interface.
 */
public interface MapProvider {
    /**
     * Initialize the map SDK.
     */
    void init(Context context);

    /**
     * Returns the map controller.
     */
    MapController getController() throws RemoteException;
}
