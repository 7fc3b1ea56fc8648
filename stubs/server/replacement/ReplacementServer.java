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
import java.util.HashMap;
import java.util.LinkedHashMap;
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

    /** One request: its parameters from the query string and the form body. */
    public static class Request {
        final Map<String, String> params = new HashMap<>();

        String get(String name) {
            return params.get(name);
        }

        String need(String name) throws Failure {
            String value = params.get(name);
            if (value == null || value.isEmpty()) throw new Failure("缺少参数 " + name);
            return value;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    final JsonObject reference;
    final Users users = new Users(this);

    private ReplacementServer(HttpServer http, JsonObject reference) {
        this.http = http;
        this.reference = reference;
        route("/check-version", r -> ok(reference.get("version")));
        users.register();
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

    /** The SMS code last sent to a phone, as the phone's owner would read it. */
    public String smsCode(String phone) {
        return users.smsCode(phone);
    }

    void route(String path, Route route) {
        routes.put(API + path, route);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "ok");
        body.put("data", data);
        return body;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Request request = new Request();
        readParams(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            readParams(new String(body, StandardCharsets.UTF_8), request.params);
        }
        Route route = routes.get(path);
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
