/*
 * Stand-in for the silent-install manager of the TV maker's installer SDK (com.tcl.snack), which no
 * registry serves: this host has no such installer, so every install is reported as not done.
 */
package com.tcl.snack;

public class SnackManager {

    public interface InstallListener {
        default void onInstalled(String path, boolean success) {
        }
    }

    public void installApk(String path, InstallListener listener) {
        listener.onInstalled(path, false);
    }
}
