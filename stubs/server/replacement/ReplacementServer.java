/*
 * Replacement for the app's server, which cannot be had: a small working server on the JDK's
 * HttpServer, on a free loopback port. The app's hosts stay as written; useAsProxy() sends every
 * http request of the JVM here, and the path of the absolute request URI picks the route. Every
 * answer is the {status,msg,data} envelope the app reads; what a request stores, a later one reads.
 */
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReplacementServer {
    static final String API = "/index.php/api";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route's answer: the whole JSON body. */
    interface Route {
        Object answer(Request request) throws Failure;
    }

    /** Thrown by a route to answer {status:0,msg}. */
    static class Failure extends Exception {
        Failure(String msg) {
            super(msg);
        }
    }

    /** One request: its parameters from the query string and the form body, its path's {name} segments, its files. */
    public static class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> pathParams = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        String get(String name) {
            return params.get(name);
        }

        String path(String name) {
            return pathParams.get(name);
        }

        String need(String name) throws Failure {
            String value = params.get(name);
            if (value == null || value.isEmpty()) throw new Failure("缺少参数 " + name);
            return value;
        }
    }

    /** A route's answer that is an HTML page (the pages the app's WebViews load), not JSON. */
    static class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    /** A file sent as a multipart part. */
    static class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** Rows of one kind (demands, orders, ...) as the app reads them, with ids given in order. */
    static class Table {
        private final Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        private int lastId;

        JsonObject insert(JsonObject row) {
            row.addProperty("id", ++lastId);
            rows.put(lastId, row);
            return row;
        }

        JsonObject get(int id) {
            return rows.get(id);
        }

        JsonObject need(String id) throws Failure {
            JsonObject row = id == null || !id.matches("\\d+") ? null : rows.get(Integer.parseInt(id));
            if (row == null) throw new Failure("数据不存在");
            return row;
        }

        void remove(int id) {
            rows.remove(id);
        }

        List<JsonObject> rows() {
            return new ArrayList<>(rows.values());
        }
    }

    private static final java.util.concurrent.atomic.AtomicInteger ANSWERING = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastAnswered;
    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Table> tables = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    final JsonObject reference;
    final Users users = new Users(this);

    private ReplacementServer(HttpServer http, JsonObject reference) {
        this.http = http;
        this.reference = reference;
        route("/check-version", r -> ok(reference.get("version")));
        route("/file/upload-temp", this::uploadTemp);
        users.register();
        new Shops(this).register();
        new Pay(this).register();
        new Orders(this).register();
        new Mine(this).register();
        new Reference(this).register();
        new Demands(this).register();
        new Publish(this).register();
        new Chat(this).register();
        new Courses(this).register();
        new Messages(this).register();
        new Collections(this).register();
        new Evaluations(this).register();
    }

    /** The table of one kind of rows, made when first asked for. */
    synchronized Table table(String name) {
        return tables.computeIfAbsent(name, n -> new Table());
    }

    /** The uris of the files uploaded so far. */
    public synchronized List<String> uploadedUris() {
        return new ArrayList<>(uploads.keySet());
    }

    /** The bytes of an uploaded file, by the uri the upload answered. */
    public synchronized byte[] uploaded(String uri) {
        return uploads.get(uri);
    }

    /** Keeps the part "file" and answers where it is served: the bare {name,ext,uri,url} the app reads. */
    private Object uploadTemp(Request r) throws Failure {
        Upload file = r.files.get("file");
        if (file == null || file.bytes.length == 0) throw new Failure("请选择文件");
        String name = file.filename.substring(file.filename.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        String uri = String.format("/upload/temp/%013d", uploads.size() + 1) + (ext.isEmpty() ? "" : "." + ext);
        uploads.put(uri, file.bytes);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("name", dot < 0 ? name : name.substring(0, dot));
        body.put("ext", ext);
        body.put("uri", uri);
        body.put("url", "http://api.example" + uri);
        return body;
    }

    /** Starts on a free loopback port, with the reference data of stubs/reference.json. */
    public static ReplacementServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        JsonObject reference;
        try (Reader in = Files.newBufferedReader(referenceFile().toPath(), StandardCharsets.UTF_8)) {
            reference = GSON.fromJson(in, JsonObject.class);
        }
        ReplacementServer server = new ReplacementServer(http, reference);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    private static File referenceFile() {
        File dir = new File(System.getProperty("user.dir"));
        while (dir != null && !new File(dir, "stubs/reference.json").isFile()) dir = dir.getParentFile();
        if (dir == null) throw new IllegalStateException("stubs/reference.json not found");
        return new File(dir, "stubs/reference.json");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's http proxy at this server, so the app's hosts reach it as written. */
    public ReplacementServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Publishes a new app version, as the server's admin would. */
    public void publishVersion(int versionNum, String uri) {
        JsonObject record = new JsonObject();
        record.addProperty("version_num", versionNum);
        record.addProperty("uri", uri);
        JsonObject data = new JsonObject();
        data.add("record", record);
        reference.add("version", data);
    }

    /** Approves every shop applied for (status 1), as the server's admin would. */
    public synchronized void approveShops() {
        for (JsonObject shop : table("store").rows()) {
            if (shop.get("status").getAsInt() == 1) shop.addProperty("status", 2);
        }
    }

    /** The SMS code last sent to a phone, as the phone's owner would read it. */
    public String smsCode(String phone) {
        return users.smsCode(phone);
    }

    /** A route for a path under /index.php/api; a segment {name} takes any value, read by Request.path(name). */
    void route(String path, Route route) {
        routes.put(API + path, route);
    }

    /** The route for a path, its {name} segments filled into the request. */
    private Route find(String path, Request request) {
        Route exact = routes.get(path);
        if (exact != null) return exact;
        String[] parts = path.split("/");
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String[] pattern = entry.getKey().split("/");
            if (pattern.length != parts.length || !entry.getKey().contains("{")) continue;
            Map<String, String> values = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    values.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
                } else {
                    match = pattern[i].equals(parts[i]);
                }
            }
            if (match) {
                request.pathParams.putAll(values);
                return entry.getValue();
            }
        }
        return null;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "ok");
        body.put("data", data);
        return body;
    }

    /** Whether no request has been in hand, on any server, for the last millis. */
    public static boolean quietFor(long millis) {
        return ANSWERING.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        ANSWERING.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered = System.currentTimeMillis();
            ANSWERING.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Request request = new Request();
        readParams(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            readParams(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            readParts(type.substring(type.indexOf("boundary=") + 9), body, request);
        }
        if (path.startsWith("/upload/")) {
            byte[] file = uploaded(path);
            File placeholder = new File(referenceFile().getParentFile(), path);
            if (file == null && placeholder.isFile()) file = Files.readAllBytes(placeholder.toPath());
            if (file == null) {
                send(exchange, 404, "{\"status\":0,\"msg\":\"no such file\"}");
            } else {
                write(exchange, 200, null, file);
            }
            return;
        }
        Route route = find(path, request);
        if (route == null) {
            send(exchange, 404, "{\"status\":0,\"msg\":\"no such path\"}");
            return;
        }
        Object answer;
        try {
            synchronized (this) {
                answer = route.answer(request);
            }
        } catch (Failure f) {
            Map<String, Object> fail = new LinkedHashMap<>();
            fail.put("status", 0);
            fail.put("msg", f.getMessage());
            answer = fail;
        }
        if (answer instanceof Page) {
            write(exchange, 200, "text/html; charset=utf-8", ((Page) answer).html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, GSON.toJson(answer));
    }

    private static void readParams(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits a multipart body: parts with a filename go to the request's files, the others to its params. */
    private static void readParts(String boundary, byte[] body, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            java.util.regex.Matcher filename = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename.find()) {
                request.files.put(name.group(1), new Upload(filename.group(1), bytes));
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        write(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with a body, of a content type when one is given. */
    private static void write(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
