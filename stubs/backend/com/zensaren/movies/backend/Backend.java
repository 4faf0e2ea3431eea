/*
 * Stand-in for the app's backend API (test classpath only): a small HTTP server on 127.0.0.1 that
 * decodes requests the way HttpUtils encodes them ("params" = 10 random characters + Base64 of the
 * JSON params; header "token"), keeps its state in memory, seeded from data.json beside it, and
 * answers in the envelope of BaseResponse: {code, msg, data: {response: <payload JSON>}}.
 * Each area of the app registers its paths in a class of its own (LaunchApi, ...), and seeds its
 * own top-level keys in a file of stubs/backend/data/.
 */
package com.zensaren.movies.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    public static final int OK = 200;
    public static final int TOKEN_INVALID = 2008;
    private static final Gson gson = new Gson();

    /**
     * A path's answer: the payload (any bean, JsonElement or String message) of the envelope, or
     * null to leave the request to the next handler of the same path (paths shared by two areas).
     */
    public interface Handler {
        Object handle(Call call) throws ApiException;
    }

    /** A refusal: the envelope carries code and msg, and no data. */
    public static class ApiException extends Exception {
        final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public ApiException(String msg) {
            this(400, msg);
        }
    }

    /** An answer that is only a message (action paths), handed to success as it is. */
    public static class Message {
        final String text;

        public Message(String text) {
            this.text = text;
        }
    }

    /** One request: its path, method, decoded params, the signed-in user (or null) and uploads. */
    public class Call {
        public final String path;
        public final String method;
        public final JsonObject params;
        public final JsonObject user;
        public final Map<String, byte[]> files;

        Call(String path, String method, JsonObject params, JsonObject user, Map<String, byte[]> files) {
            this.path = path;
            this.method = method;
            this.params = params;
            this.user = user;
            this.files = files;
        }

        public boolean isPost() {
            return "POST".equals(method);
        }

        public int i(String key, int def) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? def : e.getAsInt();
        }

        public String s(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        /** The signed-in user; a missing or unknown token is refused with code 2008. */
        public JsonObject requireUser() throws ApiException {
            if (user == null) {
                throw new ApiException(TOKEN_INVALID, "登录已失效，请重新登录");
            }
            return user;
        }

        public Backend backend() {
            return Backend.this;
        }
    }

    public final JsonObject data;
    private final Map<String, List<Handler>> routes = new HashMap<>();
    private final HttpServer server;

    public Backend(int port) throws IOException {
        // The seed: every file of stubs/backend/data/, each adding its own top-level keys.
        data = new JsonObject();
        File[] seeds = new File(System.getProperty("backend.data", "stubs/backend/data")).listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(seeds);
        for (File seed : seeds) {
            try (InputStream in = new FileInputStream(seed)) {
                JsonObject part = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                part.entrySet().forEach(entry -> data.add(entry.getKey(), entry.getValue()));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/web/", this::api);
        server.createContext("/media/", exchange -> {
            byte[] body = Media.serve(this, exchange.getRequestURI().getPath());
            send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body, Media.type(exchange.getRequestURI().getPath()));
        });
        LaunchApi.register(this);
        DownloadApi.register(this);
        MemberApi.register(this);
        FeedbackApi.register(this);
        VideoApi.register(this);
        AccountApi.register(this);
        HomeApi.register(this);
        SearchApi.register(this);
        RankApi.register(this);
    }

    /** Starts a backend on a free port of 127.0.0.1. */
    public static Backend start() throws IOException {
        return start(0);
    }

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:port", the host the app is pointed at. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves an address outside /web/ and /media/ (a file the app downloads). */
    public void serve(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    public void route(String path, Handler handler) {
        routes.computeIfAbsent(path, key -> new ArrayList<>()).add(handler);
    }

    /** The seed's array under key, the list a path's state lives in. */
    public JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** A path of the seed ("/media/...") as an address of this backend; others stay. */
    public String abs(String path) {
        return path.startsWith("/") ? host() + path : path;
    }

    /** One page of items, as the app's paged beans read it (current_page, last_page, total, data). */
    public JsonObject page(JsonArray items, Call call) {
        int pageSize = Math.max(1, call.i("pageSize", 10));
        int page = Math.max(1, call.i("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(items.size(), page * pageSize); i++) {
            data.add(items.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("current_page", page);
        result.addProperty("per_page", pageSize);
        result.addProperty("total", items.size());
        result.addProperty("last_page", Math.max(1, (items.size() + pageSize - 1) / pageSize));
        result.add("data", data);
        return result;
    }

    /** A video of the seed as the app's list beans read it: its fields without lines, pictures absolute. */
    public JsonObject videoItem(JsonObject video) {
        JsonObject item = video.deepCopy();
        item.remove("lines");
        item.addProperty("vod_pic", abs(video.get("vod_pic").getAsString()));
        return item;
    }

    /** The user whose token this is, or null. */
    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonElement e : list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("token") && token.equals(user.get("token").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/web/".length());
        JsonObject envelope = new JsonObject();
        try {
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readQuery(exchange.getRequestURI().getRawQuery(), form);
            readBody(exchange, form, files);
            JsonObject params = decodeParams(form.get("params"));
            JsonObject user = userByToken(exchange.getRequestHeaders().getFirst("token"));
            Call call = new Call(path, exchange.getRequestMethod(), params, user, files);
            Object payload = null;
            synchronized (this) {
                for (Handler handler : routes.getOrDefault(path, new ArrayList<>())) {
                    payload = handler.handle(call);
                    if (payload != null) {
                        break;
                    }
                }
            }
            if (payload == null) {
                throw new ApiException(404, "no such path: " + path);
            }
            envelope.addProperty("code", OK);
            JsonObject dataBean = new JsonObject();
            if (payload instanceof Message) {
                envelope.addProperty("msg", ((Message) payload).text);
            } else {
                envelope.addProperty("msg", "success");
                dataBean.addProperty("response", payload instanceof String ? (String) payload : gson.toJson(payload));
            }
            envelope.add("data", dataBean);
        } catch (ApiException e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
        }
        send(exchange, 200, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** Undoes HttpUtils' encoding: drop the 10 random characters, Base64-decode, parse the JSON. */
    static JsonObject decodeParams(String value) throws ApiException {
        if (value == null || value.isEmpty()) {
            return new JsonObject();
        }
        if (value.length() < 10) {
            throw new ApiException("bad params");
        }
        try {
            String json = new String(Base64.getDecoder().decode(value.substring(10)), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiException("bad params");
        }
    }

    private static void readQuery(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void readBody(HttpExchange exchange, Map<String, String> form, Map<String, byte[]> files) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, form, files);
        } else {
            readQuery(new String(body, StandardCharsets.UTF_8), form);
        }
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** Runs the backend alone until killed: Backend [port]. */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + backend.host());
    }
}
