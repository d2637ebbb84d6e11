/*
 * Serves one file request on an accepted socket. It reads a UTF file name, rejects names with a
 * ".." path segment, then writes the file length as a long followed by the file bytes and closes
 * everything. The name sits in the shared sendingFiles list while the copy runs and is removed in
 * finally whatever the outcome. A rejected name gets no reply, so the requesting
 * LanDownloadRunnable sees an early end of stream and fails.
 */
package app.lan.transfer;

import com.ds.util.AppPaths;
import com.ds.util.Utils2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;

public class LanFileSender implements Runnable {
    private Socket socket;
    private final String clientAddress;
    private List<String> sendingFiles;

    public LanFileSender(Socket socket, List<String> sendingFiles) {
        this.socket = socket;
        this.clientAddress = socket.getInetAddress().getHostAddress();
        this.sendingFiles = sendingFiles;
    }

    @Override
    public void run() {
        DataInputStream in = null;
        DataInputStream fileReader = null;
        DataOutputStream out = null;
        String fileName = "";
        try {
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            fileName = in.readUTF();
            if (!isSafeFileName(fileName)) {
                Utils2.logWarn("Download", "send file rejected:" + fileName);
                // Closing without writing anything is the only rejection signal this protocol has.
                return;
            }
            String filePath = AppPaths.advertisementsPath + fileName;
            fileReader = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
            out = new DataOutputStream(socket.getOutputStream());
            File sendFile = new File(filePath);
            if (!sendFile.exists()) {
                Utils2.logWarn("Download", "send file not exist:" + sendFile.getName());
                return;
            }
            Utils2.logTrace("Download", "send file " + sendFile.getName() + " to " + clientAddress + "，长度：" + sendFile.length());
            sendingFiles.add(fileName);
            long fileLength = sendFile.length();
            // The length goes first so the receiver can check its finished temp file against it.
            out.writeLong(fileLength);
            out.flush();
            byte[] buffer = new byte[8192];
            int read;
            while (true) {
                read = fileReader.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
                out.flush();
            }
        } catch (Exception e) {
            Utils2.logError("Download", "send file Exception:", e);
        } finally {
            // This also runs when the name was never added, for example when readUTF failed and
            // fileName is still empty; List.remove of an absent element just returns false.
            sendingFiles.remove(fileName);
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Rejects requested names that step out of the file directory
    private static boolean isSafeFileName(String name) {
        // Splits on both slash and backslash, so "a/../b" gives a, .. and b and is rejected, while
        // "..b" stays a single part and passes.
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }
}
