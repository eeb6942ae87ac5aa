/*
 * Stand-in for the app's backend server, which can't be had: a small plain-HTTP server on
 * 127.0.0.1 that speaks the app's protocol. POST /ggdawanjia/config/get_api hands out the
 * key -> URL table (every key points at /api/<key> on this server), and each key and fixed path
 * does its work on an in-memory store seeded from stubs/server/seed.json (system property
 * "backend.seed"). Every reply is {"rc":0,"msg":"","data":{...}}; unknown paths answer 404.
 * To serve another key, add one entry to the key table in the constructor.
 */
package com.ixtatec.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final String API_TABLE_PATH = "/ggdawanjia/config/get_api";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /**
     * One server API: gets the posted body and returns the "data" part of the reply.
     */
    public interface Api {
        JsonElement handle(JsonObject request);
    }

    // Keys listed by get_api and served at /api/<key>.
    private final Map<String, Api> keys = new LinkedHashMap<>();
    // Paths the app posts to directly, without the table.
    private final Map<String, Api> paths = new LinkedHashMap<>();
    private final Map<String, JsonObject> lastRequests = new HashMap<>();
    private final Map<String, JsonObject> forcedReplies = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonObject store;
    private final HttpServer server;
    private ExecutorService executor;
    private int apiTableRequests;

    public BackendServer(int port) {
        store = loadSeed();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);

        paths.put(API_TABLE_PATH, req -> apiTable());
        paths.put("/forum/task/get_unreceived_tasks_v3", req -> obj("isReceive", new JsonPrimitive(unreceived().size() > 0)));
        paths.put("/forum/task/receive_rewards", this::receiveRewards);

        keys.put("getConfig", req -> store.get("config"));
        keys.put("getHotWords", req -> obj("hotWords", store.get("hotWords")));
        keys.put("gameApiGetLatestVersionInfo", req -> latestVersion());
        keys.put("forumTaskGetUnreceivedScore", req -> {
            JsonObject data = obj("score", tasks().get("score"));
            data.add("actionList", unreceived());
            return data;
        });

        JsonObject latest = store.getAsJsonObject("latestVersion");
        putFile(apkName(latest.get("latestVerName").getAsString()), fakeApk(latest));
    }

    public void start() {
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    // ---- hooks for tests ----

    public synchronized int apiTableRequests() {
        return apiTableRequests;
    }

    /**
     * The last body posted to a key ("getConfig") or a path ("/forum/task/receive_rewards"), or null.
     */
    public synchronized JsonObject lastRequest(String keyOrPath) {
        return lastRequests.get(pathOf(keyOrPath));
    }

    /**
     * Makes the key or path answer {"rc":rc,"msg":msg,"data":null} until clearReply.
     */
    public synchronized void setReply(String key, int rc, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rc", rc);
        reply.addProperty("msg", msg);
        reply.add("data", JsonNull.INSTANCE);
        forcedReplies.put(pathOf(key), reply);
    }

    public synchronized void clearReply(String key) {
        forcedReplies.remove(pathOf(key));
    }

    /**
     * Served as GET /files/<name>; name includes the extension ("5.4.0.apk").
     */
    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data.clone());
    }

    /**
     * The version gameApiGetLatestVersionInfo reports; its APK is served as /files/<name>.apk.
     */
    public synchronized void setLatestVersion(int verCode, String name, int enforce) {
        JsonObject latest = store.getAsJsonObject("latestVersion");
        latest.addProperty("latestVerCode", verCode);
        latest.addProperty("verCode", verCode);
        latest.addProperty("latestVerName", name);
        latest.addProperty("enforce", enforce);
        files.putIfAbsent(apkName(name), fakeApk(latest));
    }

    public synchronized void setUnreceivedScore(int score) {
        tasks().addProperty("score", score);
    }

    /**
     * Adds a finished task whose reward is not yet received; returns its taskId.
     */
    public synchronized int addUnreceivedTask(String desc, int score) {
        JsonObject task = new JsonObject();
        int taskId = unreceived().size() + tasks().getAsJsonArray("received").size() + 1;
        task.addProperty("taskId", taskId);
        task.addProperty("desc", desc);
        task.addProperty("score", score);
        task.addProperty("rewardType", 1);
        unreceived().add(task);
        tasks().addProperty("score", tasks().get("score").getAsInt() + score);
        return taskId;
    }

    // ---- the store ----

    private JsonObject apiTable() {
        JsonObject apis = new JsonObject();
        for (String key : keys.keySet()) {
            apis.addProperty(key, pathOf(key));
        }
        return obj("apis", apis);
    }

    private JsonObject latestVersion() {
        JsonObject data = store.getAsJsonObject("latestVersion").deepCopy();
        data.addProperty("latestUrl", getBaseUrl() + "/files/" + apkName(data.get("latestVerName").getAsString()));
        return data;
    }

    private JsonObject tasks() {
        return store.getAsJsonObject("tasks");
    }

    private JsonArray unreceived() {
        return tasks().getAsJsonArray("unreceived");
    }

    /**
     * Receives every unreceived task ("receiveAll": true, as GGIntentService posts), or only the
     * one named by "taskId"; the received tasks' scores leave the unreceived score.
     */
    private JsonObject receiveRewards(JsonObject request) {
        boolean all = !request.has("taskId") || (request.has("receiveAll") && request.get("receiveAll").getAsBoolean());
        JsonArray rewards = new JsonArray();
        JsonArray left = new JsonArray();
        int score = tasks().get("score").getAsInt();
        for (JsonElement element : unreceived()) {
            JsonObject task = element.getAsJsonObject();
            if (all || task.get("taskId").getAsInt() == request.get("taskId").getAsInt()) {
                JsonObject reward = new JsonObject();
                reward.addProperty("rewardType", task.get("rewardType").getAsInt());
                reward.addProperty("desc", "+" + task.get("score").getAsInt());
                rewards.add(reward);
                tasks().getAsJsonArray("received").add(task);
                score -= task.get("score").getAsInt();
            } else {
                left.add(task);
            }
        }
        tasks().add("unreceived", left);
        tasks().addProperty("score", all ? 0 : Math.max(score, 0));
        return obj("rewards", rewards);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring("/files/".length()));
                }
                send(exchange, data == null ? 404 : 200, "application/vnd.android.package-archive", data == null ? new byte[0] : data);
                return;
            }
            Api api = path.startsWith("/api/") ? keys.get(path.substring("/api/".length())) : paths.get(path);
            if (api == null || !"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, "text/plain; charset=UTF-8", ("no such API: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject request = parse(readAll(exchange.getRequestBody()));
            JsonObject reply;
            synchronized (this) {
                lastRequests.put(path, request);
                if (API_TABLE_PATH.equals(path)) {
                    apiTableRequests++;
                }
                reply = forcedReplies.get(path);
                if (reply == null) {
                    reply = new JsonObject();
                    reply.addProperty("rc", 0);
                    reply.addProperty("msg", "");
                    reply.add("data", api.handle(request));
                }
                reply = reply.deepCopy();
            }
            send(exchange, 200, JSON, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- helpers ----

    private static String pathOf(String keyOrPath) {
        return keyOrPath.startsWith("/") ? keyOrPath : "/api/" + keyOrPath;
    }

    private static String apkName(String versionName) {
        return versionName + ".apk";
    }

    private static byte[] fakeApk(JsonObject version) {
        return ("stand-in apk " + version.get("pkgName").getAsString() + " " + version.get("latestVerName").getAsString())
                .getBytes(StandardCharsets.UTF_8);
    }

    private static JsonObject obj(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    /**
     * An empty body reads as {}; a body that is not a JSON object is kept as {"raw": text}.
     */
    private static JsonObject parse(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
        }
        JsonObject raw = new JsonObject();
        if (!body.trim().isEmpty()) {
            raw.addProperty("raw", body);
        }
        return raw;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject loadSeed() {
        String file = System.getProperty("backend.seed", "stubs/server/seed.json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("backend seed not readable: " + Paths.get(file).toAbsolutePath(), e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        backend.start();
        System.out.println(backend.getBaseUrl());
        Thread.currentThread().join();
    }
}
