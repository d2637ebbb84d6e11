package com.ds.messge_push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ds.event.NetEvent;
import com.umeng.message.UmengMessageService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyUmengMessageServiceTest {

    /**
     * Commands are collected in the order they are posted.
     */
    private final List<String> commands = new ArrayList<>();

    @Subscribe
    public void onNetEvent(NetEvent event) {
        commands.add(event.getCommand());
    }

    @After
    public void tearDown() {
        // Unregistered so that the default bus does not keep this instance into later tests.
        EventBus.getDefault().unregister(this);
    }

    private static Intent message(long recordId, String type) {
        return new Intent().putExtra(UmengMessageService.MESSAGE_BODY,
                "{\"recordId\":\"" + recordId + "\",\"messageType\":\"" + type + "\",\"params\":{\"value\":\"\"}}");
    }

    @Test
    public void repeatedMessageIsDroppedAndUnknownTypeIgnored() {
        EventBus.getDefault().register(this);
        MyUmengMessageService service = Robolectric.buildService(MyUmengMessageService.class).create().get();
        long now = System.currentTimeMillis();

        // The same recordId is sent twice; only one CLIENT_GET_AD is expected.
        service.onMessage(service, message(now, "ad_push"));
        service.onMessage(service, message(now, "ad_push"));
        // An unknown type must post nothing, so the next command comes from device_snapshot.
        service.onMessage(service, message(now + 1, "no_such_type"));
        service.onMessage(service, message(now + 2, "device_snapshot"));

        List<String> expected = new ArrayList<>();
        expected.add("CLIENT_GET_AD");
        expected.add("CLIENT_GET_SNAPSHOT");
        assertEquals(expected, commands);
    }
}
