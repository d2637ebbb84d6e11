/*
 * Single-method contract reporting visibility, declared without RemoteException.
 */
package app.map.bridge;

public interface Visibility {
    boolean isVisible();
}
