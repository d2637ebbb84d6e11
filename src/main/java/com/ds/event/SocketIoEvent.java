/*
 * Reports the socket connection state through a single public connected flag.
 */
package com.ds.event;

public class SocketIoEvent {
    public SocketIoEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean connected;
}
