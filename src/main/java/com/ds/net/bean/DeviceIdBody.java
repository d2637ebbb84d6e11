package com.ds.net.bean;

import g.c0;
import g.j0.c_2;
import g.w;

import h.d_2;

import java.io.IOException;

/**
 * Request body that sends the device id as a form-encoded "param" field holding a small JSON
 * object.
 */
public class DeviceIdBody extends c0 {

    private String deviceId;

    public DeviceIdBody(String id) {

        this.deviceId = id;
    }

    @Override
    public w contentType() {
        return w.d("application/x-www-form-urlencoded");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {

        // The id is concatenated without escaping or URL encoding, so a quote or ampersand in it
        // changes the payload.
        return "param=" + "{\"deviceId\":\"" + this.deviceId + "\"}";
    }

    @Override
    public void writeTo(d_2 sink) throws IOException {
        // The bytes written are exactly toString(), so edit the format only in toString.
        byte[] bytes = toString().getBytes(c_2.j);
        sink.f(bytes, 0, bytes.length);
    }
}
