package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the management server's socket.io command channel: devices connect with the query
 * "deviceId"; {@link #send} emits an event (a command name) with an optional message to one device
 * or to all. Runs on the served netty-socketio server library.
 */
public class CommandChannel {

    private final SocketIOServer server;
    private final Map<String, SocketIOClient> clients = new ConcurrentHashMap<>();

    public CommandChannel(String host, int port) {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            String id = client.getHandshakeData().getSingleUrlParam("deviceId");
            if (id != null) clients.put(id, client);
            System.out.println("socket.io: device " + id + " connected");
        });
        server.addDisconnectListener(client -> {
            String id = client.getHandshakeData().getSingleUrlParam("deviceId");
            if (id != null) clients.remove(id, client);
            System.out.println("socket.io: device " + id + " disconnected");
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop();
    }

    /** Emits event (with message, if not null) to deviceId, or to every device for "all". */
    public int send(String deviceId, String event, String message) {
        int n = 0;
        for (Map.Entry<String, SocketIOClient> e : clients.entrySet()) {
            if ("all".equals(deviceId) || e.getKey().equals(deviceId)) {
                if (message == null) {
                    e.getValue().sendEvent(event);
                } else {
                    e.getValue().sendEvent(event, message);
                }
                n++;
            }
        }
        return n;
    }
}
