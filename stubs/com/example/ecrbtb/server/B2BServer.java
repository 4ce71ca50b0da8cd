// Stand-in for the B2B back end: a small HTTP server on 127.0.0.1 at a free port, with its data in
// memory, seeded from the JSON files in data/ beside it. It serves the requests that the app's biz
// classes make and does their work for real. Tests and the start run it in-process.
package com.example.ecrbtb.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class B2BServer {

    /** Answers a request: its result becomes Data, a byte[] is sent as it is. */
    public interface Route {
        Object handle(Req req) throws Refusal;
    }

    /** A refused request: the app receives Success false and this message. */
    public static class Refusal extends Exception {
        public Refusal(String message) {
            super(message);
        }
    }

    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int intParam(String key) {
            String value = param(key);
            return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
        }

        public double doubleParam(String key) {
            String value = param(key);
            return value.isEmpty() ? 0 : Double.parseDouble(value);
        }
    }

    /** The seed files in data/, merged by their top-level keys (arrays under one key are joined). */
    private static final String[] DATA = {"accounts", "startup", "web", "setting", "store", "cart", "order"};

    public final JsonObject data = new JsonObject();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public static B2BServer start() throws IOException {
        B2BServer server = new B2BServer();
        for (String name : DATA) {
            InputStream in = B2BServer.class.getResourceAsStream("data/" + name + ".json");
            if (in == null) continue;
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    JsonElement known = server.data.get(entry.getKey());
                    if (known != null && known.isJsonArray() && entry.getValue().isJsonArray()) {
                        known.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
                    } else {
                        server.data.add(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        AccountRoutes.register(server);
        StartupRoutes.register(server);
        WebRoutes.register(server);
        SettingRoutes.register(server);
        StoreRoutes.register(server);
        CartRoutes.register(server);
        OrderRoutes.register(server);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        server.http.start();
        return server;
    }

    /** The base address, such as http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    /** Opens a session for the account and answers its token. */
    public String login(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    public void logout(Req req) {
        sessions.remove(req.param("token"));
    }

    /** The account that the request's token belongs to. */
    public JsonObject account(Req req) throws Refusal {
        JsonObject account = sessions.get(req.param("token"));
        if (account == null) throw new Refusal("登录已失效，请重新登录");
        return account;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "").toLowerCase();
        Req req = new Req(path);
        readParams(exchange.getRequestURI().getRawQuery(), req);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            readParams(new String(body, StandardCharsets.UTF_8), req);
        }
        Route route = routes.get(path);
        byte[] answer;
        String contentType = "application/json; charset=utf-8";
        int status = 200;
        JsonObject envelope = new JsonObject();
        if (route == null) {
            status = 404;
            envelope.addProperty("Success", false);
            envelope.addProperty("Message", "没有这个接口：" + path);
            answer = envelope.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                Object result;
                synchronized (this) {
                    result = route.handle(req);
                }
                if (result instanceof byte[]) {
                    answer = (byte[]) result;
                    contentType = "application/octet-stream";
                } else {
                    envelope.addProperty("Success", true);
                    envelope.addProperty("Message", "");
                    envelope.add("Data", gson.toJsonTree(result));
                    answer = envelope.toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (Refusal refusal) {
                envelope.addProperty("Success", false);
                envelope.addProperty("Message", refusal.getMessage());
                answer = envelope.toString().getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                status = 500;
                answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void readParams(String query, Req req) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Reads the parts of a multipart body: plain fields into params, files into files. */
    private static void readMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = field(headers, "name");
            String fileName = field(headers, "filename");
            if (name == null) continue;
            if (fileName != null) {
                req.files.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String field(String headers, String key) {
        int start = headers.indexOf(" " + key + "=\"");
        if (start < 0) start = headers.indexOf(";" + key + "=\"");
        if (start < 0) return null;
        start += key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
