/*
 * Reapplies the view's current call config after the authority request fails at the network level.
 */
package com.ds.ui;

class NetworkFailureRunnable implements Runnable {

    final CallAuthorityCallback callback;

    NetworkFailureRunnable(CallAuthorityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.view.applyConfig();
    }
}
