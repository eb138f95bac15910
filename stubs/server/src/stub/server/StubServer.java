package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the tool's server and its file host, which can't be had. A JDK HTTP server on
 * 127.0.0.1 that
 * - answers the app's API calls: POST /api/{apiName}?token=... with {apiName: {params...}},
 *   answered {apiName: {code, message, results[, currentPage, totalPages]}} (see Api);
 * - stores uploads: POST /upload?name={file name} with the file as the body, answered with the
 *   file's URL as plain text;
 * - serves files: GET /files/{path} from the data folder's files/ (byte ranges too).
 * Stored URLs are /files/ paths; answers give them as full URLs of the address the app used.
 *
 * Run: stubs/server/run [seed.json [dataDir [port]]]; in a test: StubServer.start(0, seed, dir).
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8765;

    public final HttpServer http;
    public final Store store;
    public final Api api;
    public final AtomicLong uploads = new AtomicLong();

    public StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.api = new Api(store);
    }

    /**
     * Starts a server on 127.0.0.1:port (0 picks a free port) with the seed's records and files,
     * keeping its data in dataDir.
     */
    public static StubServer start(int port, File seedFile, File dataDir) throws IOException {
        Store store = new Store(seedFile, dataDir);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(http, store);
        http.createContext("/api/", server::handleApi);
        http.createContext("/upload", server::handleUpload);
        http.createContext("/files/", server::handleFile);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * The app's API URL format for this server (the api.url.format property).
     */
    public String urlFormat() {
        return baseUrl() + "/api/%1$s?token=%2$s";
    }

    public void stop() {
        http.stop(0);
    }

    public void handleApi(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String apiName = ex.getRequestURI().getPath().substring("/api/".length());
        String base = base(ex);
        JSONObject result;
        try {
            JSONObject body = JSON.parseObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            if (body == null || !(body.get(apiName) instanceof JSONObject)) {
                result = Api.fail(Api.CODE_FAIL, "请求格式错误");
            } else {
                result = api.call(apiName, body.getJSONObject(apiName),
                        ex.getRequestHeaders().getFirst("X-Client-User"), base);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Api.fail(Api.CODE_FAIL, "请求格式错误");
        }
        JSONObject answer = new JSONObject(true);
        answer.put(apiName, withUrls(JSON.parse(JSON.toJSONString(result), Feature.OrderedField), base));
        send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    public void handleUpload(HttpExchange ex) throws IOException {
        String name = query(ex, "name");
        if (!"POST".equals(ex.getRequestMethod()) || name == null || name.isEmpty()) {
            send(ex, 400, "text/plain", "POST /upload?name=...".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String safeName = new File(name).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/uploads/" + System.currentTimeMillis() + "-" + uploads.incrementAndGet() + "-" + safeName;
        File file = store.servedFile(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), readAll(ex.getRequestBody()));
        send(ex, 200, "text/plain; charset=utf-8", (base(ex) + path).getBytes(StandardCharsets.UTF_8));
    }

    public void handleFile(HttpExchange ex) throws IOException {
        File file = store.servedFile(ex.getRequestURI().getPath());
        if (file == null || !file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long from = 0;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
            if (from >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * A copy of value whose /files/ paths (alone or comma-separated) are full URLs under base.
     */
    public static Object withUrls(Object value, String base) {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            for (Map.Entry<String, Object> e : obj.entrySet()) {
                e.setValue(withUrls(e.getValue(), base));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, withUrls(array.get(i), base));
            }
        } else if (value instanceof String && ((String) value).startsWith("/files/")) {
            return base + String.join("," + base, ((String) value).split(","));
        }
        return value;
    }

    public static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (lower.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    /**
     * This server's address as the client reached it.
     */
    public String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? baseUrl() : "http://" + host;
    }

    public static String query(HttpExchange ex, String key) {
        String query = ex.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File seed = new File(args.length > 0 ? args[0] : "stubs/server/seed/seed.json");
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        int port = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_PORT;
        StubServer server = start(port, seed, data);
        System.out.println("Server stand-in on " + server.baseUrl() + " (seed " + seed + ", data " + data.getAbsolutePath() + ")");
    }
}
