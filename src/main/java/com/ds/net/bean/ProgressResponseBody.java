/*
 * Wraps an OkHttp response body so that reading it posts download progress on the default
 * EventBus. Reading goes through a single buffered source over a forwarding source, which counts
 * the bytes and posts an event at most every 100 ms, plus once the count reaches the total. The
 * count starts at an offset taken from a range string, so a resumed download reports progress for
 * the whole file. Media content posts DownloadProgressEvent and APK content posts
 * DownloadApkEvent; any other type is only logged.
 */
package com.ds.net.bean;

import android.text.TextUtils;

import com.ds.event.DownloadApkEvent;
import com.ds.event.DownloadProgressEvent;
import com.ds.util.Logger;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private BufferedSource bufferedSource;
    private final String fileName;
    //起始字节偏移，取自传入字符串中的第一个数字
    private int startSize = 0;

    /**
     * For a range such as bytes 500-999/1000 the first digit run gives startSize 500; a null
     * string or a number too large for an int throws inside the try, and startSize stays 0.
     */
    public ProgressResponseBody(ResponseBody responseBody, String contentRange, String fileName) {
        this.responseBody = responseBody;
        try {
            Pattern p = Pattern.compile("\\d+");
            Matcher m = p.matcher(contentRange);
            if (m.find()) {
                startSize = Integer.parseInt(m.group());
            }
        } catch (Exception e) {

        }
        this.fileName = fileName;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so repeated source() calls share one buffer and one byte counter
        // instead of each starting from startSize.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Starts at the offset, so progress counts bytes already held from an earlier partial
            // download.
            int downloadSize = startSize;
            long updateTime = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // With 500 bytes remaining and startSize 500 this gives 1000; an unknown length of
                // -1 gives startSize minus 1.
                int total = (int) contentLength() + startSize;

                long time = System.currentTimeMillis();
                // At end of stream read returns -1, which adds nothing to the count.
                downloadSize += bytesRead != -1 ? bytesRead : 0;
                // 限制进度事件频率，最多每100毫秒一次，下载完成时除外
                if (time - updateTime < 100 && downloadSize < total) {
                    return bytesRead;
                }
                updateTime = time;
                // Without a content type no event is posted, though the bytes are still returned
                // to the reader.
                if (contentType() == null) { return bytesRead; }
                String contentType = contentType().toString();
                if (TextUtils.isEmpty(contentType)) { return bytesRead; }
                Logger.log("contentType=" + contentType + " downloadSize=" + downloadSize + "/" + total);
                if (contentType.startsWith("video") || contentType.startsWith("image") || contentType.startsWith("audio")) {
                    EventBus.getDefault().post(new DownloadProgressEvent(total, downloadSize, fileName));
                } else if (contentType.startsWith("application/vnd.android.package-archive")) {
                    EventBus.getDefault().post(new DownloadApkEvent(total, downloadSize, fileName));
                }
                return bytesRead;
            }
        };
    }

}
