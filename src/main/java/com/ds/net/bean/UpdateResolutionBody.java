/*
 * Request body that sends a device id and a resolution as one form field named param holding a
 * small JSON object, written as UTF-8.
 */
package com.ds.net.bean;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

import java.io.IOException;

public class UpdateResolutionBody extends RequestBody {
    private String deviceId;
    private String resolution;

    /**
     * Both values can be changed through the setters before the body is written.
     */
    public UpdateResolutionBody(String id, String resolution) {
        this.deviceId = id;
        this.resolution = resolution;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/x-www-form-urlencoded");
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
        // For id abc and resolution 1920x1080 this yields
        // param={"deviceId":"abc","resolution":"1920x1080"}; a null value is written as the text
        // null.
        return "param=" + "{\"deviceId\":\"" + this.deviceId + "\",\"resolution\":\"" + this.resolution + "\"}";
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The bytes are built again from toString at each write, so the body always matches the
        // current field values.
        byte[] bytes = toString().getBytes(Util.UTF_8);
        sink.write(bytes, 0, bytes.length);
    }
}
