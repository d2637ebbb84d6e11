package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ds.event.NetEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> commands = new ArrayList<>();

    @Subscribe
    public void onNetEvent(NetEvent event) {
        commands.add(event.getCommand());
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void postsTheNetworkStateAsNetEvents() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        EventBus.getDefault().register(this);
        try {
            // With no active network the connectivity broadcast gives NET_NOT_AVAILABLE.
            shadowOf(cm).setActiveNetworkInfo(null);
            send(ConnectivityManager.CONNECTIVITY_ACTION);
            // The check_network action gives CLIENT_LOGIN_IN, even with no network.
            send("com.ds.launcher.check_network");

            // A connected Ethernet network turns the next connectivity broadcast into
            // NET_AVAILABLE.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
            send(ConnectivityManager.CONNECTIVITY_ACTION);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // One event per broadcast, in the order sent.
        assertEquals(Arrays.asList(NetEvent.NET_NOT_AVAILABLE, NetEvent.CLIENT_LOGIN_IN, NetEvent.NET_AVAILABLE), commands);
    }
}
