/*
 * Downloads one file from a peer on the local network over a TCP socket on port 6668 and reports
 * the outcome to the DownloadTask. run() sends the file name, reads an 8-byte length, then copies
 * bytes into a .tmp file until the peer closes the stream, posting throttled progress events on
 * the EventBus. The temp file is renamed to its final name only when its size matches the
 * announced length. The finally block calls exactly one of task.fail or task.success, depending on
 * whether errorMessage was set.
 */
package app.lan.transfer;

import android.text.TextUtils;

import app.download.DownloadTask;

import com.ds.event.DownloadProgressEvent;
import com.ds.util.AppPaths;
import com.ds.util.Logger;
import com.ds.util.Utils2;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LanDownloadRunnable implements Runnable {

    private final DownloadTask task;
    private final String peerAddress;
    /**
     * Starting at 0 makes the first chunk always post a progress event.
     */
    long lastUpdateTime = 0;
    int downloadedBytes = 0;

    public LanDownloadRunnable(String ipAddress, DownloadTask task) {
        this.peerAddress = ipAddress;
        this.task = task;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        Utils2.logTrace("Download", peerAddress + " lan download start " + task.getName());
        DataInputStream in = null;
        DataOutputStream fileWriter = null;
        DataOutputStream out = null;
        Socket socket = new Socket();

        // This is only a read timeout: a peer that stalls for 20 seconds makes read throw and the
        // task fail, while connect below gets no timeout argument.
        int socketTimeout = 20 * 1000;
        String errorMessage = "";
        try {
            socket.setSoTimeout(socketTimeout);
            socket.connect(new InetSocketAddress(peerAddress, 6668));
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // 发出请求
            out = new DataOutputStream(socket.getOutputStream());
            // The request is just the file name; LanFileSender replies with a long length followed
            // by the raw bytes.
            out.writeUTF(task.getName());
            out.flush();
            byte[] buffer = new byte[8192];

            // If the sender rejects the name, it closes without writing, so readLong throws
            // EOFException and the task fails.
            long fileLength = in.readLong();
            String tmpFilePath = AppPaths.advertisementsPath + task.getName() + ".tmp";
            File temp_file = new File(tmpFilePath);
            fileWriter = new DataOutputStream(
                    new BufferedOutputStream(new FileOutputStream(temp_file)));
            int read;
            while (true) {
                read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                fileWriter.write(buffer, 0, read);
                downloadedBytes += read;
                long now = System.currentTimeMillis();
                // Posts at most once per 100 ms, plus when the count reaches the length; 20000
                // bytes read as 8192, 8192 and 3616 always ends with a 20000/20000 event.
                if (now - lastUpdateTime > 100 || downloadedBytes == fileLength) {
                    DownloadProgressEvent progressEvent = new DownloadProgressEvent((int) fileLength, downloadedBytes, task.getName());
                    progressEvent.setFromLan(true);
                    EventBus.getDefault().post(progressEvent);
                    lastUpdateTime = now;
                }
            }

            fileWriter.flush();
            // The flush comes first so that the on-disk length includes buffered bytes; a short
            // file means the peer closed early.
            if (temp_file.length() != fileLength) {
                errorMessage = "传输中断 file length error:" + temp_file.length() + "/" + fileLength;
                // Returning still runs finally, which sees errorMessage and calls task.fail.
                return;
            }
            File realFile = new File(AppPaths.advertisementsPath + task.getName());
            if (!temp_file.renameTo(realFile)) {
                errorMessage = "can not rename file:" + realFile.getAbsolutePath();
            }
            Logger.debug("Download", (System.currentTimeMillis() - startTime) + "ms lan download finish size=" + (realFile.length() / 1024) + "kb," + "success=" + (
                            realFile.length() == fileLength) +
                    ",from=" + peerAddress);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "lan download failed:" + e.toString();
        } finally {
            if (!TextUtils.isEmpty(errorMessage)) {
                task.fail(errorMessage);
            } else {
                task.success();
            }
            try {
                socket.close();
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
