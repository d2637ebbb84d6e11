/*
 * Request body that sends a device id as a single form field named param whose value is a small
 * JSON object, written out as UTF-8 bytes.
 */
package com.ds.net.bean;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

import java.io.IOException;

public class DeviceIdBody extends RequestBody {

    private String deviceId;

    public DeviceIdBody(String id) {

        this.deviceId = id;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/x-www-form-urlencoded");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {

        // writeTo sends this exact string, so changing it changes the request; for id abc it
        // yields param={"deviceId":"abc"}, and a null id is written as the text null.
        return "param=" + "{\"deviceId\":\"" + this.deviceId + "\"}";
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The body is rebuilt from toString on every write, so a setDeviceId call before sending
        // changes what goes out.
        byte[] bytes = toString().getBytes(Util.UTF_8);
        sink.write(bytes, 0, bytes.length);
    }
}
