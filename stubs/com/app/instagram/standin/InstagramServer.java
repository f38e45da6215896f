/*
 * A stand-in for Instagram's v1 REST API server, which can't be reached here. The app's start
 * and its tests point the app at this local server instead. It serves a small fixed data set
 * (stubs/instagram/data.json and the PNGs in stubs/instagram/images/) and keeps likes and
 * follows in memory, separately for each access_token.
 */
package com.app.instagram.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramServer {
    private static final int DEFAULT_PAGE_SIZE = 4;

    private final File imagesDir;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> media = new ArrayList<>(); // newest first
    private final Object lock = new Object();
    private final Map<String, Set<String>> likers = new HashMap<>();              // media id -> tokens
    private final Map<String, Map<String, String>> follows = new HashMap<>();     // token -> user id -> state
    private HttpServer server;
    private ExecutorService executor;

    public InstagramServer(File dataDir) throws IOException {
        imagesDir = new File(dataDir, "images");
        byte[] bytes = Files.readAllBytes(new File(dataDir, "data.json").toPath());
        try {
            JSONObject root = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            JSONArray u = root.getJSONArray("users");
            for (int i = 0; i < u.length(); i++) {
                users.put(u.getJSONObject(i).getString("id"), u.getJSONObject(i));
            }
            JSONArray m = root.getJSONArray("media");
            for (int i = 0; i < m.length(); i++) {
                media.add(m.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("cannot read data.json: " + e.getMessage(), e);
        }
        media.sort(Comparator.comparingLong(o -> o.optLong("created_ago")));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "instagram-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getApiUrl() {
        return baseUrl() + "/v1";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/images/") && "GET".equals(ex.getRequestMethod())) {
                serveImage(ex, decodePath(path.substring("/images/".length())));
                return;
            }
            if (!path.startsWith("/v1/")) {
                sendError(ex, 404, "APINotFoundError", "this endpoint does not exist");
                return;
            }
            Map<String, String> params = params(ex);
            String token = params.get("access_token");
            if (token == null || token.isEmpty()) {
                sendError(ex, 400, "OAuthParameterException", "Missing client_id or access_token URL parameter.");
                return;
            }
            List<String> seg = new ArrayList<>();
            for (String s : path.substring("/v1/".length()).split("/")) {
                seg.add(decodePath(s));
            }
            route(ex, seg, params, token);
        } catch (Throwable t) {
            try {
                sendError(ex, 500, "APIError", String.valueOf(t));
            } catch (Throwable ignored) {
                // answer already (partly) sent
            }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, List<String> s, Map<String, String> p, String token) throws Exception {
        boolean get = "GET".equals(ex.getRequestMethod());
        boolean post = "POST".equals(ex.getRequestMethod());
        int n = s.size();
        String first = s.get(0);
        if (get && n == 4 && first.equals("tags") && s.get(2).equals("media") && s.get(3).equals("recent")) {
            tagMedia(ex, s.get(1), p, token);
        } else if (get && n == 2 && first.equals("users") && s.get(1).equals("search")) {
            userSearch(ex, p);
        } else if (get && n == 2 && first.equals("users")) {
            user(ex, s.get(1), token);
        } else if (get && n == 4 && first.equals("users") && s.get(2).equals("media") && s.get(3).equals("recent")) {
            userMedia(ex, s.get(1), p, token);
        } else if ((get || post) && n == 3 && first.equals("users") && s.get(2).equals("relationship")) {
            relationship(ex, s.get(1), post ? p.get("action") : null, post, token);
        } else if (post && n == 3 && first.equals("media") && s.get(2).equals("likes")) {
            like(ex, s.get(1), token);
        } else if (get && n == 2 && first.equals("media") && s.get(1).equals("search")) {
            mediaSearch(ex, p, token);
        } else {
            sendError(ex, 404, "APINotFoundError", "this endpoint does not exist");
        }
    }

    // ---- endpoints ----

    private void tagMedia(HttpExchange ex, String tag, Map<String, String> p, String token) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : media) {
            JSONArray tags = m.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                if (tags.getString(i).equalsIgnoreCase(tag)) {
                    found.add(m);
                    break;
                }
            }
        }
        sendPage(ex, found, p, "max_tag_id", true, token);
    }

    private void userSearch(HttpExchange ex, Map<String, String> p) throws Exception {
        // The count parameter is ignored and every match is returned; the Instagram API took count
        // to limit the users found.
        String q = p.containsKey("q") ? p.get("q").toLowerCase(Locale.ROOT) : "";
        JSONArray data = new JSONArray();
        for (JSONObject u : users.values()) {
            if (u.getString("username").toLowerCase(Locale.ROOT).contains(q)
                    || u.optString("full_name").toLowerCase(Locale.ROOT).contains(q)) {
                data.put(userJson(u));
            }
        }
        sendData(ex, data, null);
    }

    private void user(HttpExchange ex, String id, String token) throws Exception {
        JSONObject u = users.get(id);
        if (u == null) {
            sendError(ex, 400, "APINotFoundError", "this user does not exist");
            return;
        }
        long mediaCount = media.stream().filter(m -> id.equals(m.optString("user"))).count();
        int followedBy = "follows".equals(followState(token, id)) ? 1 : 0;
        for (JSONObject other : users.values()) {
            JSONArray f = other.optJSONArray("follows");
            for (int i = 0; f != null && i < f.length(); i++) {
                if (f.getString(i).equals(id)) {
                    followedBy++;
                }
            }
        }
        JSONArray own = u.optJSONArray("follows");
        JSONObject counts = new JSONObject();
        counts.put("media", mediaCount);
        counts.put("follows", own == null ? 0 : own.length());
        counts.put("followed_by", followedBy);
        JSONObject data = userJson(u);
        data.put("bio", u.optString("bio"));
        data.put("counts", counts);
        sendData(ex, data, null);
    }

    private void userMedia(HttpExchange ex, String id, Map<String, String> p, String token) throws Exception {
        // A private user's media is served to any token; the Instagram API refused it with an
        // error unless the caller followed that user.
        if (!users.containsKey(id)) {
            sendError(ex, 400, "APINotFoundError", "this user does not exist");
            return;
        }
        List<JSONObject> found = media.stream().filter(m -> id.equals(m.optString("user")))
                .collect(Collectors.toList());
        sendPage(ex, found, p, "max_id", false, token);
    }

    private void relationship(HttpExchange ex, String id, String action, boolean post, String token) throws Exception {
        JSONObject u = users.get(id);
        if (u == null) {
            sendError(ex, 400, "APINotFoundError", "this user does not exist");
            return;
        }
        boolean isPrivate = u.optBoolean("private");
        JSONObject data = new JSONObject();
        if (post) {
            String state;
            if ("follow".equals(action)) {
                state = isPrivate ? "requested" : "follows";
            } else if ("unfollow".equals(action)) {
                state = "none";
            } else {
                // Only follow and unfollow are accepted; the Instagram API also took approve and
                // ignore.
                sendError(ex, 400, "APIInvalidParametersError", "action must be follow or unfollow");
                return;
            }
            synchronized (lock) {
                follows.computeIfAbsent(token, k -> new HashMap<>()).put(id, state);
            }
            data.put("outgoing_status", state);
        } else {
            data.put("outgoing_status", followState(token, id));
            // incoming_status is always none here, whereas the Instagram API reported whether the
            // target followed or had asked to follow the caller.
            data.put("incoming_status", "none");
            data.put("target_user_is_private", isPrivate);
        }
        sendData(ex, data, null);
    }

    private void like(HttpExchange ex, String id, String token) throws Exception {
        if (media.stream().noneMatch(m -> id.equals(m.optString("id")))) {
            sendError(ex, 400, "APINotFoundError", "invalid media id");
            return;
        }
        synchronized (lock) {
            // Likes are kept per access token, where the Instagram API kept them per account.
            likers.computeIfAbsent(id, k -> new HashSet<>()).add(token);
        }
        sendData(ex, null, null);
    }

    private void mediaSearch(HttpExchange ex, Map<String, String> p, String token) throws Exception {
        double lat;
        double lng;
        double distance;
        try {
            lat = Double.parseDouble(p.get("lat"));
            lng = Double.parseDouble(p.get("lng"));
            // Any distance is accepted; the Instagram API defaulted to 1000 metres as here but
            // capped the distance at 5000.
            distance = p.containsKey("distance") ? Double.parseDouble(p.get("distance")) : 1000;
        } catch (NullPointerException | NumberFormatException e) {
            sendError(ex, 400, "APIInvalidParametersError", "missing or invalid lat, lng or distance");
            return;
        }
        int count = intParam(p, "count");
        count = count <= 0 ? 20 : count;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : media) {
            if (metres(lat, lng, m) <= distance) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparingDouble(m -> metres(lat, lng, m)));
        JSONArray data = new JSONArray();
        for (int i = 0; i < found.size() && i < count; i++) {
            data.put(mediaJson(found.get(i), token));
        }
        sendData(ex, data, null);
    }

    private void serveImage(HttpExchange ex, String name) throws Exception {
        File f = new File(imagesDir, name);
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !f.isFile()) {
            sendError(ex, 404, "APINotFoundError", "no such image");
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- helpers ----

    private void sendPage(HttpExchange ex, List<JSONObject> items, Map<String, String> p, String cursor,
                          boolean tagCursor, String token) throws Exception {
        int count = intParam(p, "count");
        count = count <= 0 ? DEFAULT_PAGE_SIZE : count;
        int start = 0;
        String max = p.get(cursor);
        if (max != null && !max.isEmpty()) {
            start = items.size(); // unknown cursor: empty page
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getString("id").equals(max)) {
                    start = i + 1;
                }
            }
        }
        int end = Math.min(items.size(), start + count);
        JSONArray data = new JSONArray();
        for (int i = start; i < end; i++) {
            data.put(mediaJson(items.get(i), token));
        }
        JSONObject pagination = new JSONObject();
        // Pagination gives only the cursor ids, without the next_url that the Instagram API
        // included.
        if (end < items.size()) {
            String last = items.get(end - 1).getString("id");
            pagination.put("next_max_id", last);
            if (tagCursor) {
                pagination.put("next_max_tag_id", last);
            }
        }
        sendData(ex, data, pagination);
    }

    private JSONObject mediaJson(JSONObject m, String token) throws Exception {
        String id = m.getString("id");
        int likes;
        boolean liked;
        synchronized (lock) {
            Set<String> who = likers.get(id);
            likes = m.optInt("likes") + (who == null ? 0 : who.size());
            liked = who != null && who.contains(token);
        }
        String base = baseUrl() + "/images/";
        JSONObject images = new JSONObject();
        images.put("thumbnail", new JSONObject().put("url", base + m.getString("thumbnail")));
        images.put("standard_resolution", new JSONObject().put("url", base + m.getString("image")));
        JSONObject location = new JSONObject();
        location.put("latitude", m.getDouble("lat"));
        location.put("longitude", m.getDouble("lng"));
        location.put("name", m.optString("location_name"));
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("type", m.optString("type", "image"));
        o.put("created_time", String.valueOf(System.currentTimeMillis() / 1000 - m.optLong("created_ago")));
        o.put("caption", m.isNull("caption") ? JSONObject.NULL : new JSONObject().put("text", m.getString("caption")));
        o.put("user", userJson(users.get(m.getString("user"))));
        o.put("likes", new JSONObject().put("count", likes));
        o.put("comments", new JSONObject().put("count", m.optInt("comments")));
        o.put("user_has_liked", liked);
        o.put("images", images);
        o.put("tags", m.has("tags") ? m.getJSONArray("tags") : new JSONArray());
        o.put("location", location);
        return o;
    }

    private JSONObject userJson(JSONObject u) throws Exception {
        JSONObject o = new JSONObject();
        o.put("id", u.getString("id"));
        o.put("username", u.getString("username"));
        o.put("full_name", u.optString("full_name"));
        o.put("profile_picture", baseUrl() + "/images/" + u.getString("profile_picture"));
        return o;
    }

    private String followState(String token, String userId) {
        synchronized (lock) {
            Map<String, String> f = follows.get(token);
            String state = f == null ? null : f.get(userId);
            return state == null ? "none" : state;
        }
    }

    private static double metres(double lat, double lng, JSONObject m) {
        double lat2 = m.optDouble("lat");
        double lng2 = m.optDouble("lng");
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static int intParam(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    /** Adds the pairs of a form-encoded string; pairs already present (from the query) win. */
    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!key.isEmpty()) {
                p.putIfAbsent(key, value);
            }
        }
    }

    private static String decodePath(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private void sendData(HttpExchange ex, Object data, JSONObject pagination) throws Exception {
        JSONObject o = new JSONObject();
        o.put("meta", new JSONObject().put("code", 200));
        if (pagination != null) {
            o.put("pagination", pagination);
        }
        o.put("data", data == null ? JSONObject.NULL : data);
        send(ex, 200, o);
    }

    private static void sendError(HttpExchange ex, int status, String type, String message) throws Exception {
        JSONObject meta = new JSONObject();
        meta.put("error_type", type);
        meta.put("code", status);
        meta.put("error_message", message);
        send(ex, status, new JSONObject().put("meta", meta));
    }

    private static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
