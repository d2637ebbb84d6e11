/*
 * Coordinates fetching named files from other devices on the local network before falling back to
 * a remote download. A request thread cycles through the queued tasks and broadcasts a UDP
 * "request_file" for each one. It then waits for a peer to answer "have_file", which starts a TCP
 * fetch, or "downloading_file", which defers this device. If no answer arrives and this device
 * wins the IP ordering among peers that want the same file, the task goes to
 * FinishCallback.startTask. A UDP listener answers peers' requests from local files, a TCP server
 * streams files to them, and taskList's monitor is the lock and wake-up signal for the request
 * thread.
 */
package app.lan.transfer;

import android.text.TextUtils;

import app.download.DownloadTask;

import com.ds.util.AppPaths;
import com.ds.util.IpUtils;
import com.ds.util.Logger;
import com.ds.util.Utils2;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LanDownloadManager {

    /**
     * Queued tasks in request order; the request thread round-robins over it, and its monitor
     * guards every wait and notify.
     */
    private final List<DownloadTask> taskList = new Vector<>();
    /**
     * Runs at most two LanDownloadRunnable fetches from peers at once.
     */
    private static ExecutorService downloadPool = Executors.newFixedThreadPool(2);
    private static ExecutorService serverPool = Executors.newFixedThreadPool(2);
    private List<String> downloadingFiles = new Vector<>();
    /**
     * Files a peer reported it is already downloading; the request thread skips fallback for these
     * and clears the list after each full pass.
     */
    private List<String> peerDownloadingFiles = new Vector<String>();
    /**
     * Shared with every LanFileSender; a file in this list is not offered to requesting peers.
     */
    private List<String> sendingFiles = new Vector<>();
    private FinishCallback finishCallback;
    private DatagramSocket udpSocket;
    /**
     * File name to the IPs of peers that broadcast a request for a file this device also wants;
     * canDownloadFromHost uses it to choose one device to fall back.
     */
    private HashMap<String, List<String>> fileHosts = new HashMap<>();
    private Thread requestThread;
    private Gson messageCodec = new Gson();

    public LanDownloadManager(FinishCallback callback) {
        finishCallback = callback;
        try {
            // UDP port for LAN file messages
            udpSocket = new DatagramSocket(6667);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // If the socket could not be bound it stays null, so the listener does not start and
        // sendMessage drops every message, while the TCP server and request loop still run.
        startMessageListener();
        startFileServer();
        startRequestThread();
    }

    private void sendFileRequest(String name) {
        try {
            // Broadcast so every peer listening on the same UDP port sees the request.
            sendMessage(InetAddress.getByName(IpUtils.broadcastAddress), new LanMessage2(name, "request_file"));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    private boolean canDownloadFromHost(String name) {
        List<String> ips = fileHosts.get(name);
        boolean can = true;
        if (ips != null && !ips.isEmpty()) {
            for (String ip : ips) {
                if (IpUtils.ipAddress.compareTo(ip) > 0) {
                    can = false;
                    Utils2.logInfo("Download", "file download ip should be: " + ip);
                    break;
                }
            }
        }
        return can;
    }

    /**
     * Must be called while holding taskList's monitor; wait releases it, so addTask and other
     * callers can proceed until the timeout or a notify. A timeout of zero or less waits for a
     * notify.
     */
    private void waitForTask(int timeout) {
        try {
            if (timeout > 0) {
                taskList.wait(timeout);
            } else {
                taskList.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startRequestThread() {
        if (requestThread == null) {
            requestThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int index = 0;
                    while (true) {
                        try {
                            synchronized (taskList) {
                                // Only an empty list blocks without a timeout, which is why
                                // addTask notifies only on the empty-to-non-empty change.
                                if (taskList.isEmpty()) {
                                    //task 为空，阻塞
                                    waitForTask(0);
                                }
                                // Wrapping to the start marks a full pass, so peers' "downloading"
                                // claims are forgotten and re-learned from fresh replies.
                                if (index >= taskList.size()) {
                                    index = 0;
                                    peerDownloadingFiles.clear();
                                }
                                DownloadTask task = taskList.get(index);
                                String name = task.getName();
                                index++;
                                // Skips files already being fetched or removed meanwhile; the
                                // 5-second wait keeps the loop from spinning when every task is in
                                // progress.
                                if (downloadingFiles.contains(name) || !containsTask(name)) {
                                    waitForTask(5000);
                                    continue;
                                }

                                int timeout = 3000;
                                int wait = computeWaitTime();
                                Utils2.logInfo("Download", wait + "ms request file : " + name);
                                if (wait > 0) {
                                    timeout -= wait;
                                    if (timeout <= 100) {
                                        timeout = 100;
                                    }
                                    waitForTask(wait);
                                }
                                sendFileRequest(name);
                                waitForTask(timeout);
                                // A reply handled by the listener during the wait shows up here as
                                // a downloading or peer-downloading mark.
                                if (downloadingFiles.contains(name) || peerDownloadingFiles.contains(name) || !containsTask(name)) {
                                    Utils2.logInfo("Download", "got file in lan: " + name);
                                    continue;
                                }
                                if (canDownloadFromHost(name)) {
                                    fallbackToOss(name);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, "file_list");
            requestThread.start();
        }
    }

    private void startMessageListener() {
        if (udpSocket == null) {
            return;
        }
        new Thread(new Runnable() {
            byte[] buffer = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

            @Override
            public void run() {
                // Receive errors and malformed JSON are caught per packet, so one bad datagram
                // does not stop the listener.
                while (true) {
                    try {
                        udpSocket.receive(packet);
                        // 获取请求地址
                        InetAddress clientAddress = packet.getAddress();
                        byte[] data = packet.getData();
                        int length = packet.getLength();
                        // Only the received length is decoded, since the buffer may hold bytes
                        // from earlier, longer packets.
                        String data_str = new String(data, 0, length);
                        // Broadcasts also reach the sender, so its own requests are dropped here.
                        if (TextUtils.equals(IpUtils.ipAddress, clientAddress.getHostAddress())) {
                            continue;
                        }
                        LanMessage2 message = messageCodec.fromJson(data_str, LanMessage2.class);
                        switch (message.type) {
                            case "request_file":
                                // Priority: offer the file if it is stored locally and not being
                                // sent; otherwise report an ongoing download; otherwise, if this
                                // device wants it too, record the requester for the fallback
                                // tie-break.
                                if (hasLocalFile(message.fileName) && !sendingFiles.contains(message.fileName)) {
                                    String hasFileName = message.fileName;
                                    sendMessage(clientAddress, new LanMessage2(hasFileName, "have_file"));
                                } else if (downloadingFiles.contains(message.fileName)) {
                                    String hasFileName = message.fileName;
                                    sendMessage(clientAddress, new LanMessage2(hasFileName, "downloading_file"));
                                } else if (containsTask(message.fileName)) {
                                    List<String> ips = fileHosts.get(message.fileName);
                                    if (ips == null) {
                                        ips = new ArrayList<String>();
                                        fileHosts.put(message.fileName, ips);
                                    }
                                    if (!ips.contains(clientAddress.getHostAddress())) {
                                        ips.add(clientAddress.getHostAddress());
                                    }
                                }
                                break;
                            case "have_file":
                                // Hosts are dropped once a source is found, so the tie-break
                                // starts fresh on the next request.
                                downloadFromLan(clientAddress, message.fileName);
                                fileHosts.remove(message.fileName);
                                break;
                            case "downloading_file":
                                fileHosts.remove(message.fileName);
                                // Recorded only for files this device still wants and is not
                                // already fetching.
                                if (!downloadingFiles.contains(message.fileName) && containsTask(message.fileName)) {
                                    if (!peerDownloadingFiles.contains(message.fileName)) {
                                        peerDownloadingFiles.add(message.fileName);
                                    }
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "file_msg").start();
    }

    /**
     * Marks the file as downloading before handing it on, so the request loop and the listener's
     * "have_file" path both skip it from now on.
     */
    private void fallbackToOss(String name) {
        if (!containsTask(name)) {
            return;
        }
        downloadingFiles.add(name);
        DownloadTask task = findTask(name);
        if (finishCallback != null) {
            Utils2.logInfo("Download", "lan time out,download from oss: " + name);
            finishCallback.startTask(task);
        }
    }

    private void startFileServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerSocket serverSocket = null;
                try {
                    // TCP port for serving files to peers
                    serverSocket = new ServerSocket(6668);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                while (true) {
                    try {
                        Socket socket = serverSocket.accept();
                        // Each connection gets its own LanFileSender on a two-thread pool; further
                        // connections queue until a thread frees up.
                        serverPool.execute(new LanFileSender(socket, sendingFiles));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "file_server").start();
    }

    /**
     * Null or empty names never match; locks taskList, which is reentrant for callers already
     * holding it.
     */
    private boolean containsTask(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        boolean contains = false;
        synchronized (taskList) {
            for (DownloadTask task : taskList) {
                if (TextUtils.equals(task.getName(), name)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }


    /**
     * Ignores offers for files no longer queued or already being fetched, so several "have_file"
     * replies start a single download from the first peer that answered.
     */
    private void downloadFromLan(final InetAddress clientAddress, String fileName) {
        if (!containsTask(fileName)) {
            Utils2.logWarn("Download", " downloadFromLan containsFile =null");
            return;
        }

        if (downloadingFiles.contains(fileName)) {
            Utils2.logWarn("Download", " downloadFromLan mDownloadingList contains");
            return;
        }
        DownloadTask task = findTask(fileName);
        if (task == null) {
            Utils2.logWarn("Download", " downloadFromLan fileTask =null");
            return;
        }
        downloadingFiles.add(fileName);
        if (peerDownloadingFiles.contains(fileName)) {
            peerDownloadingFiles.remove(fileName);
        }
        Utils2.logTrace("Download", fileName + "  downloadFromLan : " + clientAddress.getHostAddress());
        downloadPool.execute(new LanDownloadRunnable(clientAddress.getHostAddress(), task));
    }

    private DownloadTask findTask(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        DownloadTask task = null;
        synchronized (taskList) {
            for (DownloadTask fileTask : taskList) {
                if (TextUtils.equals(fileTask.getName(), fileName)) {
                    task = fileTask;
                    break;
                }
            }
        }
        return task;
    }

    /**
     * Delay grows as the last octet of the local IP shrinks, staggering peers so higher addresses
     * ask first. An address ending in 20 gives (255 - 20) * 10 = 2350 ms. An empty or non-numeric
     * last part counts as 0, giving 2550 ms.
     */
    private int computeWaitTime() {
        int i = 0;
        String ip = IpUtils.ipAddress;
        ip = ip.substring(ip.lastIndexOf(".") + 1);
        try {
            if (!TextUtils.isEmpty(ip)) {
                i = Integer.parseInt(ip);
            }
        } catch (NumberFormatException e) {
        }
        return (255 - i) * 10;
    }

    /**
     * Resolves the name under advertisementsPath and rejects any name whose canonical path leaves
     * that directory, such as one starting with "../". Resolution errors count as not present.
     */
    private boolean hasLocalFile(String fileName) {
        File file = new File(AppPaths.advertisementsPath + fileName);
        try {
            String base = new File(AppPaths.advertisementsPath).getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return file.exists() && file.isFile();
    }

    private void sendMessage(InetAddress clientAddress, LanMessage2 message) {
        if (udpSocket == null) {
            return;
        }
        // Messages are JSON and are sent to the same UDP port the listener is bound to.
        byte[] request_bt = messageCodec.toJson(message).getBytes();
        DatagramPacket packet = new DatagramPacket(request_bt, request_bt.length, clientAddress,
                6667);
        // 发送数据
        try {
            udpSocket.send(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only tasks and downloading marks; peer-downloading marks and recorded hosts stay
     * until the next pass or finish.
     */
    public void clearTasks() {
        synchronized (taskList) {
            taskList.clear();
            downloadingFiles.clear();
        }
    }

    /**
     * Duplicate names are ignored. The notify wakes a request thread blocked on an empty list.
     */
    public void addTask(DownloadTask task) {
        String addedTask = task.getName();
        synchronized (taskList) {
            boolean isEmpty = taskList.isEmpty();
            if (!containsTask(task.getName())) {
                taskList.add(task);
                Utils2.logDebug("Download", "add file:" + addedTask);
            }
            if (isEmpty) {
                Utils2.logDebug("Download", "notify thread======");
                taskList.notify();
            }
        }
    }

    /**
     * Clears host and downloading marks so a failed file can be requested again on a later pass. A
     * failed task stays queued until its retryCount reaches 1000.
     */
    public void onDownloadFinished(boolean success, DownloadTask task) {
        fileHosts.remove(task.getName());

        downloadingFiles.remove(task.getName());
        if (success) {
            taskList.remove(task);
        } else {
            if (task.retryCount >= 1000) {
                taskList.remove(task);
                Logger.error("file " + task.getKey() + " download failed,url=" + task.getUrl());
            }
        }
        Utils2.logInfo("Download", taskList.size() + " onDownloadFinish removed: " + task.retryCount + ",success=" + success);
    }

    public interface FinishCallback {
        void startTask(DownloadTask task);
    }

}
