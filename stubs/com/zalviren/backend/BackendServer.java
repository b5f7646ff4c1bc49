// Stands in for the app's backend: a small HTTP server on this machine that keeps its data in memory,
// answers only the calls the app makes and starts from the sample data in seed.json beside this file.
package com.zalviren.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    private static final String SEED_FILE = "stubs/com/zalviren/backend/seed.json";
    private static final Set<String> PARENT_TYPES = Set.of("live-streams", "sessions");
    private static final Set<String> INTERACTION_TYPES = Set.of("chat", "qa", "polling");
    private static final Object ANSWERED = new Object();

    private static BackendServer running;
    private static File filesDir;

    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final Map<String, JsonArray> items = new HashMap<>();
    private final Map<String, Set<Long>> watchers = new HashMap<>();
    private final Map<String, List<OutputStream>> captionStreams = new HashMap<>();
    private long lastId = 1000;

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        try (InputStreamReader reader = new InputStreamReader(in != null ? in : Files.newInputStream(Paths.get(SEED_FILE)),
                StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized BackendServer start(int port) {
        if (running == null) {
            try {
                running = new BackendServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** Where the Filestack stand-in stores uploads; served as files/{handle}. */
    public static synchronized File filesDir() {
        if (filesDir == null) {
            try {
                filesDir = Files.createTempDirectory("carbon-files").toFile();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return filesDir;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Object answer;
            synchronized (this) {
                answer = route(exchange, path.split("/"), "POST".equals(exchange.getRequestMethod()));
            }
            if (answer == null) {
                send(exchange, 404, error("not found"));
            } else if (answer != ANSWERED) {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private Object route(HttpExchange exchange, String[] p, boolean post) throws IOException {
        int n = p.length;
        if (n == 4 && !post && p[0].equals("events") && p[2].equals("attendees")) {
            JsonArray attendees = seed.getAsJsonObject("attendees").getAsJsonArray(p[1]);
            return attendees == null ? null : find(attendees, Long.parseLong(p[3]));
        }
        if (n == 3 && p[0].equals("stream-items")) {
            JsonObject stream = seed.getAsJsonObject("streamItems").getAsJsonObject(p[1]);
            if (stream == null) return null;
            if (!post && p[2].equals("info")) {
                JsonObject info = new JsonObject();
                info.add("streamUrl", stream.get("streamUrl"));
                info.add("sseToken", stream.get("sseToken"));
                return info;
            }
            if (post && p[2].equals("watchers")) {
                Set<Long> viewers = watchers.computeIfAbsent(p[1], k -> new HashSet<>());
                viewers.add(body(exchange).get("userId").getAsLong());
                JsonObject answer = new JsonObject();
                answer.addProperty("viewerCount", viewers.size());
                answer.add("isViewerCountEnabled", stream.get("viewerCountEnabled"));
                return answer;
            }
            return null;
        }
        String key = String.join("/", p);
        if (n == 3 && PARENT_TYPES.contains(p[0]) && INTERACTION_TYPES.contains(p[2])) {
            if (!post) return items.getOrDefault(key, new JsonArray());
            JsonObject interaction = body(exchange);
            if (!interaction.has("createdAt") || interaction.get("createdAt").getAsLong() == 0) {
                interaction.addProperty("createdAt", System.currentTimeMillis());
            }
            return add(key, interaction);
        }
        if (n == 5 && p[0].equals("events") && p[2].equals("components") && p[4].equals("posts")) {
            if (!post) return items.getOrDefault(key, new JsonArray());
            JsonObject postItem = body(exchange);
            postItem.addProperty("eventId", Long.parseLong(p[1]));
            postItem.addProperty("componentId", Long.parseLong(p[3]));
            return add(key, postItem);
        }
        if (n == 2 && p[0].equals("captions")) {
            return post ? broadcastCaption(p[1], body(exchange), exchange) : openCaptionStream(p[1], exchange);
        }
        if (n >= 2 && !post && p[0].equals("files")) {
            File file = new File(filesDir(), p[n - 1]);
            return file.isFile() ? sendFile(exchange, file) : null;
        }
        return null;
    }

    private Object openCaptionStream(String token, HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, 0);
        OutputStream stream = exchange.getResponseBody();
        stream.flush();
        captionStreams.computeIfAbsent(token, k -> new ArrayList<>()).add(stream);
        return ANSWERED;
    }

    private Object broadcastCaption(String token, JsonObject line, HttpExchange exchange) throws IOException {
        byte[] event = ("event: caption\ndata: " + gson.toJson(line) + "\n\n").getBytes(StandardCharsets.UTF_8);
        List<OutputStream> streams = captionStreams.getOrDefault(token, new ArrayList<>());
        streams.removeIf(stream -> {
            try {
                stream.write(event);
                stream.flush();
                return false;
            } catch (IOException e) {
                closeQuietly(stream);
                return true;
            }
        });
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
        return ANSWERED;
    }

    private Object sendFile(HttpExchange exchange, File file) throws IOException {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
        return ANSWERED;
    }

    private JsonObject add(String key, JsonObject item) {
        item.addProperty("id", ++lastId);
        items.computeIfAbsent(key, k -> new JsonArray()).add(item);
        return item;
    }

    private static JsonObject find(JsonArray array, long id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) return element.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private void send(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void closeQuietly(OutputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
