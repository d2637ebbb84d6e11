/*
 * Reapplies the view's current call config after an error reply, keeping its cached or default
 * layout.
 */
package com.ds.ui;

class ErrorStateRunnable implements Runnable {

    final CallAuthorityCallback callback;

    ErrorStateRunnable(CallAuthorityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.view.applyConfig();
    }
}
