package com.ds.net.lan;

import static org.junit.Assert.assertEquals;

import com.ds.util.IpUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanMessengerTest {

    private final BlockingQueue<LanMessage> received = new LinkedBlockingQueue<>();

    @Subscribe
    public void onMessage(LanMessage message) {
        received.add(message);
    }

    @Before
    public void setUp() {
        IpUtils.broadcastAddress = "127.0.0.1";
        if (LanMessenger.getInstance() == null) {
            LanMessenger.init();
        }
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void tcpMessageArrivesWhole() throws Exception {
        LanMessenger.getInstance().sendTcpBroadcast(new LanMessage(LanMessage.TYPE_SWITCH_BATCH, "B1"),
                Collections.singletonList("127.0.0.1"));

        LanMessage message = received.poll(5, TimeUnit.SECONDS);
        assertEquals(LanMessage.PRO_TCP, message.pro);
        assertEquals(LanMessage.TYPE_SWITCH_BATCH, message.type);
        assertEquals("\"B1\"", message.message);
    }

    @Test
    public void malformedDatagramIsDroppedAndListeningGoesOn() throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            for (String data : new String[]{"{\"type\":", "", "not json"}) {
                byte[] bytes = data.getBytes();
                socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"),
                        LanMessenger.UDP_PORT));
            }
        }
        LanMessenger.getInstance().sendBroadcast(new LanMessage(LanMessage.TYPE_SEARCH_BACK, 7));

        LanMessage message = received.poll(5, TimeUnit.SECONDS);
        assertEquals(LanMessage.TYPE_SEARCH_BACK, message.type);
        assertEquals(LanMessage.PRO_UDP, message.pro);
        assertEquals(null, received.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void theServerClosesTheConnectionOfAMessageItHasRead() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", LanMessenger.TCP_PORT)) {
            socket.setSoTimeout(3000);
            socket.getOutputStream().write(LanMessenger.gson.toJson(new LanMessage(LanMessage.TYPE_SWITCH_BATCH, "B2")).getBytes());
            socket.shutdownOutput();
            assertEquals(-1, socket.getInputStream().read());
        }
        assertEquals(LanMessage.TYPE_SWITCH_BATCH, received.poll(5, TimeUnit.SECONDS).type);
    }
}
