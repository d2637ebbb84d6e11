package com.ds.messge_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ds.event.NetEvent;
import com.ds.event.RemoteCommand;
import com.ds.event.SocketIoEvent;
import com.ds.util.PreferenceUtils;
import com.ds.util.device.DeviceControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.CommandChannel;
import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class SocketIoClientServiceTest {

    /**
     * A blocking queue, because the subscribers are called from other threads while the test
     * waits.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private CommandChannel channel;
    private ServiceController<SocketIoClientService> service;

    @Subscribe
    public void onNetEvent(NetEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onRemoteCommand(RemoteCommand command) {
        events.add(command);
    }

    @Subscribe
    public void onSocketIoEvent(SocketIoEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The service is destroyed before the channel stops, so its connection closes first.
        if (service != null) service.destroy();
        if (channel != null) channel.stop();
    }

    private Object next() throws InterruptedException {
        // Waits up to 20 s for each event and fails with "no event" when none comes.
        Object event = events.poll(20, TimeUnit.SECONDS);
        assertTrue("no event", event != null);
        return event;
    }

    @Test
    public void serverCommandsArriveAsTheEventsHomeActivityHandles() throws Exception {
        int port = ManagementServer.freePort();
        channel = new CommandChannel("127.0.0.1", port);
        channel.start();
        // Set before the service is created, so that it connects to this channel.
        PreferenceUtils.putPreference("file_device_info", "socketio_server_ip", "127.0.0.1:" + port);
        EventBus.getDefault().register(this);

        service = Robolectric.buildService(SocketIoClientService.class).create().startCommand(0, 1);
        // The first event must be the connected SocketIoEvent, before any command is sent.
        assertTrue(((SocketIoEvent) next()).connected);

        String id = DeviceControl.getDeviceId();
        // send returns 0 while no client with this id is registered; it is retried up to 50 × 100
        // ms = 5 s.
        for (int i = 0; i < 50 && channel.send(id, "CLIENT_GET_AD", null) == 0; i++) {
            Thread.sleep(100);
        }
        // An unknown command posts nothing, so the next event is kds_call.
        channel.send(id, "no_such_command", "x");
        channel.send(id, "kds_call", "A012");
        channel.send(id, "play", null);

        assertEquals("CLIENT_GET_AD", ((NetEvent) next()).getCommand());
        NetEvent call = (NetEvent) next();
        assertEquals("kds_call", call.getCommand());
        assertEquals("A012", call.getMsg());
        // play arrives as a RemoteCommand, not as a NetEvent.
        assertEquals("play", ((RemoteCommand) next()).getCommand());
    }
}
