/*
 * Stand-in for the AIDL interface of the TV maker's customer-API service (package com.tcl.customerapi,
 * action action.tvcustomer.api), which no registry serves: the interface the app calls and a Stub
 * whose asInterface hands back a binder's local implementation (no such service runs on this host).
 */
package app.remote.tcl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceConnectionCallback extends IInterface {

    String getDeviceId() throws RemoteException;

    void setCurrentInputSource(String source) throws RemoteException;

    String getCurrentInputSource() throws RemoteException;

    boolean takeScreenshot(String path) throws RemoteException;

    void shutDown() throws RemoteException;

    abstract class Stub extends Binder implements ServiceConnectionCallback {
        private static final String DESCRIPTOR = "app.remote.tcl.ServiceConnectionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ServiceConnectionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where generated AIDL stubs return a
            // proxy.
            return local instanceof ServiceConnectionCallback ? (ServiceConnectionCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
