package com.ds.net.bean;

import g.c0;
import g.j0.c_2;
import g.w;

import h.d_2;

import java.io.IOException;

/**
 * Form-encoded body that sends a device id and a resolution as a JSON "param" field.
 */
public class UpdateResolutionBody extends c0 {
    private String deviceId;
    private String resolution;

    public UpdateResolutionBody(String id, String resolution) {
        this.deviceId = id;
        this.resolution = resolution;
    }

    @Override
    public w contentType() {
        return w.d("application/x-www-form-urlencoded");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getResolution() {
        return resolution;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    @Override
    public String toString() {
        // Both values are inserted without escaping. A value that is null appears as the text null
        // inside the quotes.
        return "param=" + "{\"deviceId\":\"" + this.deviceId + "\",\"resolution\":\"" + this.resolution + "\"}";
    }

    @Override
    public void writeTo(d_2 sink) throws IOException {
        // This writes the same text that toString returns, so the wire format and the debug output
        // cannot drift apart.
        byte[] bytes = toString().getBytes(c_2.j);
        sink.f(bytes, 0, bytes.length);
    }
}
