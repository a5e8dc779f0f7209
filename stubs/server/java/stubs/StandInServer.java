/*
 * Stand-in for the servers the app talks to: the game's status-report server (/statistics), the
 * Eagle platform server (/eagle/...), the analytics server (/analyse/...), the tracking plug-in's
 * server (/ladder/...) and the update download server (/update/...). It listens on
 * 127.0.0.1:40080 and keeps the bodies of the requests it accepted, for a run to read.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {
    /** The heartbeat interval setting, in milliseconds. */
    public static volatile String interval = "60000";

    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final int PACKAGE_SIZE = 200 * 1024;

    private static HttpServer server;
    /** Accepted requests, each as {path, body}, oldest first. */
    private static final List<String[]> RECEIVED = new ArrayList<>();
    private static final Map<String, Integer> USER_IDS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> TOKENS = new ConcurrentHashMap<>();
    private static final Set<Integer> BOUND = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger NEXT_USER_ID = new AtomicInteger(10001);
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1);

    private StandInServer() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 40080), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "StandInServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", StandInServer::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The bodies of the accepted requests whose path starts with the prefix, oldest first. */
    public static List<String> received(String pathPrefix) {
        List<String> bodies = new ArrayList<>();
        synchronized (RECEIVED) {
            for (String[] request : RECEIVED) {
                if (request[0].startsWith(pathPrefix)) {
                    bodies.add(request[1]);
                }
            }
        }
        return bodies;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            if (exchange.getRequestMethod().equals("GET") && path.equals("/update/package.apk")) {
                keep(path, body);
                sendPackage(exchange);
                return;
            }
            JSONObject reply = null;
            try {
                if (exchange.getRequestMethod().equals("POST")) {
                    reply = answer(exchange, path, raw, body);
                }
            } catch (JSONException e) {
                reply = refuse("bad json: " + e.getMessage());
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (reply.optInt("code") == 1) {
                keep(path, body);
            }
            sendJson(exchange, reply);
        } finally {
            exchange.close();
        }
    }

    /** The reply to a POST, or null for an unknown path. */
    private static JSONObject answer(HttpExchange exchange, String path, byte[] raw, String body)
            throws JSONException {
        switch (path) {
            case "/statistics": {
                JSONObject request = new JSONObject(body);
                String msg = request.optString("msg", null);
                if (msg == null || !md5((msg + SECRET_KEY).getBytes(StandardCharsets.UTF_8))
                        .equals(request.optString("md5"))) {
                    return refuse("bad md5");
                }
                return ok();
            }
            case "/eagle/config": {
                String host = exchange.getRequestHeaders().getFirst("Host");
                return ok().put("analyseUrl", "http://" + host + "/analyse/")
                        .put("customerServiceUrl", "http://" + host + "/customer");
            }
            case "/eagle/auth": {
                JSONObject request = new JSONObject(body);
                String uid = request.optString("uid");
                if (uid.isEmpty() || request.optString("token").isEmpty()) {
                    return refuse("uid or token missing");
                }
                int userId = USER_IDS.computeIfAbsent(uid, k -> NEXT_USER_ID.getAndIncrement());
                String token = UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(token, userId);
                return ok().put("userID", userId).put("token", token)
                        .put("bindMobile", BOUND.contains(userId));
            }
            case "/eagle/order": {
                JSONObject request = new JSONObject(body);
                if (!TOKENS.containsKey(request.optString("token"))) {
                    return refuse("unknown token");
                }
                String order = "EO" + System.currentTimeMillis() + NEXT_ORDER.getAndIncrement();
                return ok().put("order", order).put("extension", request.optString("extension"));
            }
            case "/eagle/bind": {
                JSONObject request = new JSONObject(body);
                Integer userId = TOKENS.get(request.optString("token"));
                if (userId == null) {
                    return refuse("unknown token");
                }
                if (!request.optString("phone").matches("[0-9]{11}")) {
                    return refuse("bad phone");
                }
                BOUND.add(userId);
                return ok().put("msg", "ok");
            }
            case "/analyse/gen": {
                if (!md5(raw).equals(query(exchange, "sign"))) {
                    return refuse("bad sign");
                }
                return ok();
            }
            case "/ladder/heartbeat":
                return ok().put("interval", interval);
            case "/ladder/track": {
                JSONArray records = new JSONObject(body).optJSONArray("records");
                if (records == null) {
                    return refuse("no records");
                }
                return ok().put("count", records.length());
            }
            default:
                return null;
        }
    }

    private static void keep(String path, String body) {
        synchronized (RECEIVED) {
            RECEIVED.add(new String[] {path, body});
        }
    }

    private static JSONObject ok() {
        return new JSONObject(Map.of("code", 1));
    }

    private static JSONObject refuse(String msg) {
        return new JSONObject(Map.of("code", 0, "msg", msg));
    }

    private static void sendJson(HttpExchange exchange, JSONObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** A generated package: a byte pattern, written in chunks after its Content-Length. */
    private static void sendPackage(HttpExchange exchange) throws IOException {
        byte[] chunk = new byte[8 * 1024];
        for (int i = 0; i < chunk.length; i++) {
            chunk[i] = (byte) i;
        }
        exchange.sendResponseHeaders(200, PACKAGE_SIZE);
        OutputStream out = exchange.getResponseBody();
        for (int sent = 0; sent < PACKAGE_SIZE; sent += chunk.length) {
            out.write(chunk, 0, Math.min(chunk.length, PACKAGE_SIZE - sent));
            out.flush();
        }
    }

    /** The value of a query parameter, or null. */
    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
