package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the management server (the real one commands other machines, so it cannot be had):
 * a small HTTP server on 127.0.0.1 that answers each endpoint of app.net.RetrofitManager.ApiService
 * from a data folder, records what devices send under data/received/, serves data/files/ at
 * /bridge-resource/, and runs the socket.io command channel (see {@link CommandChannel}).
 * Every device is a free user; only {@link #setFree} (a test's own call) says otherwise.
 *
 * Start: java server.ManagementServer PORT DATA_DIR [SOCKET_IO_PORT (default PORT+1, 0: none)]; then type at its stdin
 *   send DEVICE_ID|all EVENT [MESSAGE]   emit a command on the socket.io channel
 *   push DEVICE_ID|all MESSAGE_JSON      queue a push message (GET /DSService/push/messages?deviceId=)
 *   quit
 * The data folder is described in the README.
 */
public class ManagementServer {

    private static final String BASE = "/DSService/";
    private static final String FILES = "/bridge-resource/";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final File dataDir;
    private final int port;
    private final int ioPort;
    private HttpServer http;
    private CommandChannel channel;
    private final Map<String, Boolean> paidDevices = new ConcurrentHashMap<>();
    private final Map<String, Boolean> callAuthority = new ConcurrentHashMap<>();
    private final Map<String, List<String>> pushQueue = new HashMap<>();

    /** port 0 takes a free port; ioPort 0 runs no socket.io channel. */
    public ManagementServer(int port, File dataDir, int ioPort) {
        this.port = port;
        this.dataDir = dataDir;
        this.ioPort = ioPort;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: ManagementServer PORT DATA_DIR [SOCKET_IO_PORT]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        int ioPort = args.length > 2 ? Integer.parseInt(args[2]) : port + 1;
        ManagementServer server = new ManagementServer(port, new File(args[1]), ioPort);
        server.start();
        System.out.println("management server stand-in on http://127.0.0.1:" + server.getPort()
                + (ioPort > 0 ? ", socket.io on 127.0.0.1:" + ioPort : "") + ", data " + new File(args[1]).getAbsolutePath());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (true) {
            line = in.readLine();
            if (line == null) {
                // No (more) input, e.g. started in the background: serve until killed.
                Thread.currentThread().join();
            }
            String[] w = line.trim().split("\\s+", 4);
            if (w[0].equals("quit")) {
                break;
            } else if (w[0].equals("send") && w.length >= 3) {
                System.out.println("sent to " + server.sendCommand(w[1], w[2], w.length > 3 ? w[3] : null) + " device(s)");
            } else if (w[0].equals("push") && w.length >= 3) {
                server.queuePush(w[1], line.trim().split("\\s+", 3)[2]);
                System.out.println("queued");
            } else if (!w[0].isEmpty()) {
                System.out.println("commands: send DEVICE_ID|all EVENT [MESSAGE] | push DEVICE_ID|all MESSAGE_JSON | quit");
            }
        }
        server.stop();
        System.exit(0);
    }

    public void start() throws IOException {
        new File(dataDir, "received").mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        if (ioPort > 0) {
            channel = new CommandChannel("127.0.0.1", ioPort);
            channel.start();
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (channel != null) channel.stop();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** A free port on 127.0.0.1, e.g. for the socket.io channel of a test. */
    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Makes a device a paying user (true) or a free one (false, the default). */
    public void setFree(String deviceId, boolean free) {
        paidDevices.put(deviceId, !free);
    }

    /** Emits a socket.io event to the device ("all": to every device); returns how many got it. */
    public int sendCommand(String deviceId, String event, String message) {
        return channel == null ? 0 : channel.send(deviceId, event, message);
    }

    /** Queues a push message for the device ("all": for every device in devices.json). */
    public synchronized void queuePush(String deviceId, String message) throws IOException {
        List<String> ids = new ArrayList<>();
        if ("all".equals(deviceId)) {
            ids.addAll(readJson("devices.json", new JsonObject()).getAsJsonObject().keySet());
        } else {
            ids.add(deviceId);
        }
        JsonElement parsed = JsonParser.parseString(message);
        if (parsed.isJsonObject() && !parsed.getAsJsonObject().has("recordId")) {
            // The device drops a message whose recordId (its send time in ms) it saw in the last ten minutes.
            parsed.getAsJsonObject().addProperty("recordId", String.valueOf(System.currentTimeMillis()));
            message = parsed.toString();
        }
        for (String id : ids) {
            pushQueue.computeIfAbsent(id, k -> new ArrayList<>()).add(message);
        }
    }

    private boolean isFree(String deviceId) {
        return !Boolean.TRUE.equals(paidDevices.get(deviceId));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(FILES)) {
                serveFile(ex, path.substring(FILES.length()));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> files = new LinkedHashMap<>();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, p, files);
            }
            record(ex.getRequestMethod() + " " + path + " " + p + (files.isEmpty() ? "" : " files=" + files.keySet()));
            if (!path.startsWith(BASE)) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = answer(path.substring(BASE.length()), p, files, host(ex));
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String endpoint, Map<String, String> p, Map<String, byte[]> files, String host) throws IOException {
        String deviceId = p.get("deviceId");
        JsonObject devices = readJson("devices.json", new JsonObject()).getAsJsonObject();
        JsonObject device = deviceId != null && devices.has(deviceId) ? devices.getAsJsonObject(deviceId) : null;
        switch (endpoint) {
            case "device/login": {
                JsonObject r = new JsonObject();
                JsonArray invalid = new JsonArray();
                for (Map.Entry<String, JsonElement> e : devices.entrySet()) {
                    if (bool(e.getValue().getAsJsonObject(), "invalid")) invalid.add(e.getKey());
                }
                r.add("invalidDeviceIds", invalid);
                if (deviceId == null || deviceId.isEmpty()) {
                    return result(r, 0, 4, "no deviceId");
                }
                if (device == null || bool(device, "invalid")) {
                    return result(r, 0, 3, "no such device");
                }
                result(r, 1, 0, null);
                r.addProperty("companyName", str(device, "companyName"));
                r.addProperty("shopNumber", str(device, "shopNumber"));
                r.addProperty("free", isFree(deviceId));
                r.addProperty("socketIoServerIp", ioPort > 0 ? "127.0.0.1:" + ioPort : "");
                JsonObject apk = readJson("apk.json", new JsonObject()).getAsJsonObject();
                r.addProperty("appVersionCode", apk.has("versionCode") ? apk.get("versionCode").getAsInt() : 0);
                return r;
            }
            case "user/register": {
                JsonObject accounts = readJson("accounts.json", new JsonObject()).getAsJsonObject();
                String phone = p.get("phone");
                JsonObject account = phone != null && accounts.has(phone) ? accounts.getAsJsonObject(phone) : null;
                if (account == null || !String.valueOf(p.get("password")).equals(str(account, "password"))) {
                    return result(new JsonObject(), 0, 0, "wrong account or password");
                }
                if (deviceId == null || deviceId.isEmpty()) {
                    return result(new JsonObject(), 0, 4, "no deviceId");
                }
                JsonObject d = device != null ? device : new JsonObject();
                d.addProperty("companyName", account.has("companyName") ? str(account, "companyName") : phone);
                if (p.get("shopNumber") != null && !p.get("shopNumber").isEmpty()) {
                    d.addProperty("shopNumber", p.get("shopNumber"));
                }
                devices.add(deviceId, d);
                writeJson("devices.json", devices);
                return result(new JsonObject(), 1, 0, null);
            }
            case "device/activate": {
                if (device == null) return baseResult(false, "no such device");
                device.addProperty("shopNumber", p.get("shopNumber"));
                writeJson("devices.json", devices);
                return baseResult(true, "ok");
            }
            case "device/ads": {
                JsonObject r = new JsonObject();
                JsonArray list = new JsonArray();
                if (device != null) {
                    for (JsonElement e : readJson("ads.json", new JsonArray()).getAsJsonArray()) {
                        JsonObject ad = e.getAsJsonObject().deepCopy();
                        if (ad.has("file")) {
                            String file = ad.remove("file").getAsString();
                            ad.addProperty("uri", fileUrl(host, file));
                            ad.addProperty("fileSize", String.valueOf(new File(dataDir, "files/" + file).length()));
                        }
                        list.add(ad);
                    }
                }
                r.add("adList", list);
                return r;
            }
            case "device/insertMessages": {
                JsonObject r = new JsonObject();
                if (device == null) {
                    r.add("resultBean", result(new JsonObject(), 0, 3, "no such device"));
                    return r;
                }
                r.add("resultBean", result(new JsonObject(), 1, 0, null));
                r.add("insertMessage", readJson("insert_messages.json", new JsonArray()));
                return r;
            }
            case "device/info": {
                JsonObject r = new JsonObject();
                if (device == null) {
                    r.add("resultBean", result(new JsonObject(), 0, 3, "no such device"));
                    return r;
                }
                r.add("resultBean", result(new JsonObject(), 1, 0, null));
                JsonObject info = new JsonObject();
                info.addProperty("deviceId", deviceId);
                info.addProperty("deviceStatus", 1);
                JsonElement init = readJson("received/device_info/" + safe(deviceId) + ".init.json", null);
                if (init != null && init.getAsJsonObject().has("resolution")) {
                    info.add("resolution", init.getAsJsonObject().get("resolution"));
                }
                if (device.has("deviceInfo")) {
                    for (Map.Entry<String, JsonElement> e : device.getAsJsonObject("deviceInfo").entrySet()) {
                        info.add(e.getKey(), e.getValue());
                    }
                }
                r.add("deviceInfo", info);
                r.add("deviceTimeOffList", device.has("deviceTimeOffList") ? device.get("deviceTimeOffList") : new JsonArray());
                r.add("deviceVolumeList", device.has("deviceVolumeList") ? device.get("deviceVolumeList") : new JsonArray());
                return r;
            }
            case "device/initInfo":
            case "device/updateInfo": {
                if (device == null) return result(new JsonObject(), 0, 3, "no such device");
                String name = safe(deviceId) + (endpoint.endsWith("initInfo") ? ".init.json" : ".json");
                writeJson("received/device_info/" + name, gson.toJsonTree(p));
                return result(new JsonObject(), 1, 0, null);
            }
            case "device/screenshot":
            case "device/log": {
                String dir = endpoint.endsWith("screenshot") ? "received/screenshots/" : "received/logs/";
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    File out = new File(dataDir, dir + System.currentTimeMillis() + "-" + safe(f.getKey()));
                    out.getParentFile().mkdirs();
                    Files.write(out.toPath(), f.getValue());
                }
                return result(new JsonObject(), files.isEmpty() ? 0 : 1, files.isEmpty() ? 4 : 0, files.isEmpty() ? "no file" : null);
            }
            case "device/apkInfo": {
                JsonObject apk = readJson("apk.json", new JsonObject()).getAsJsonObject();
                JsonObject r = new JsonObject();
                r.addProperty("versionCode", apk.has("versionCode") ? apk.get("versionCode").getAsInt() : 0);
                if (apk.has("file")) r.addProperty("url", fileUrl(host, apk.get("file").getAsString()));
                return r;
            }
            case "device/downloadStatus":
                return result(new JsonObject(), 1, 0, null);
            case "oss/signedUrl": {
                String key = p.get("key");
                if (key == null || !isInside(new File(dataDir, "files/" + key)) || !new File(dataDir, "files/" + key).isFile()) {
                    return baseResult(false, "no such file: " + key);
                }
                return baseResult(true, fileUrl(host, key));
            }
            case "product/prices": {
                JsonObject prices = readJson("prices.json", new JsonObject()).getAsJsonObject();
                JsonArray list = new JsonArray();
                for (String id : String.valueOf(p.get("productIds")).split(",")) {
                    if (prices.has(id.trim())) {
                        JsonObject product = new JsonObject();
                        product.addProperty("productId", Integer.parseInt(id.trim()));
                        product.add("productPrice", prices.get(id.trim()));
                        list.add(product);
                    }
                }
                JsonObject r = new JsonObject();
                r.addProperty("success", true);
                r.add("data", list);
                return r;
            }
            case "device/callingAuthority": {
                if (device == null || isFree(deviceId) || Boolean.FALSE.equals(callAuthority.get(deviceId))) {
                    return baseResult(false, null);
                }
                JsonObject r = new JsonObject();
                r.addProperty("success", true);
                r.add("data", readJson("call_config.json", null));
                return r;
            }
            case "device/updateCallingAuthority": {
                if (device == null) return baseResult(false, "no such device");
                if (isFree(deviceId)) return baseResult(false, "free user");
                callAuthority.put(deviceId, Boolean.parseBoolean(p.get("authority")));
                return baseResult(true, "ok");
            }
            case "push/messages": {
                JsonArray r = new JsonArray();
                synchronized (this) {
                    List<String> queued = deviceId == null ? null : pushQueue.remove(deviceId);
                    if (queued != null) for (String m : queued) r.add(m);
                }
                return r;
            }
            default:
                return null;
        }
    }

    private JsonObject result(JsonObject r, int result, int errorcode, String message) {
        r.addProperty("result", result);
        r.addProperty("errorcode", errorcode);
        if (message != null) r.addProperty("message", message);
        return r;
    }

    private JsonObject baseResult(boolean success, String data) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("data", data);
        return r;
    }

    private String fileUrl(String host, String file) {
        return "http://" + host + FILES + file;
    }

    /** Serves data/files/NAME with "Range: bytes=N-" resume and the object-store request id header. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(dataDir, "files/" + URLDecoder.decode(name, "UTF-8"));
        record("GET " + FILES + name + " range=" + ex.getRequestHeaders().getFirst("Range"));
        if (!isInside(f) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String from = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            if (!from.isEmpty()) start = Math.min(Long.parseLong(from), f.length());
        }
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
        if (start > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (f.length() - 1) + "/" + f.length());
        }
        long length = f.length() - start;
        ex.sendResponseHeaders(start > 0 ? 206 : 200, length == 0 ? -1 : length);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".xml")) return "text/xml";
        return "application/octet-stream";
    }

    private boolean isInside(File f) throws IOException {
        return f.getCanonicalPath().startsWith(new File(dataDir, "files").getCanonicalPath() + File.separator);
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- data folder

    private JsonElement readJson(String name, JsonElement fallback) throws IOException {
        File f = new File(dataDir, name);
        if (!f.isFile()) return fallback;
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private synchronized void writeJson(String name, JsonElement json) throws IOException {
        File f = new File(dataDir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** Appends one line to data/received/requests.log. */
    private synchronized void record(String line) throws IOException {
        File log = new File(dataDir, "received/requests.log");
        log.getParentFile().mkdirs();
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Files.write(log.toPath(), (stamp + " " + line + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    // ---------------------------------------------------------------- request bodies

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** Text parts go to fields, parts with a filename to files (by filename). */
    private static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = param(headers, "name");
            String filename = param(headers, "filename");
            if (filename != null) {
                files.put(filename, content);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String param(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
