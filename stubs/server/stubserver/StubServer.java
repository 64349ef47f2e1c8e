/*
 * Stand-in for three servers that can't be had here, for the start example and the tests:
 * the app's admin backend (/api/: Registration, RegistrationModified, RegisterToken), the
 * YouTube Data API v3 (/youtube/v3/: playlistItems, search) and the Dailymotion API
 * (/dailymotion/: playlist/{id}/videos, videos?search=). Every answer is computed from the rows
 * in stubs/server/data.json and the request; nothing is canned.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    /** The web date format; parsed and printed in the JVM default time zone. */
    static final DateTimeFormatter WEB = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final Path DATA_FILE = Path.of("stubs/server/data.json");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StubServer instance;

    /** The loaded data; guard reads and writes with synchronized (this). */
    public JsonObject data;
    public final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private HttpServer server;
    private ExecutorService executor;
    private int port; // 0 until first bound, then kept for restarts

    private record Reply(int code, String type, String body) {}

    private StubServer() {}

    /** Starts the server once (or again on the same port after stop()) and sets the URL properties. */
    public static synchronized StubServer start() {
        if (instance == null) {
            instance = new StubServer();
            instance.load();
        }
        instance.serve();
        return instance;
    }

    private synchronized void serve() {
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/", this::handle);
            executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
            port = s.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String root = "http://127.0.0.1:" + port + "/";
        System.setProperty("app.backend.url", root + "api/");
        System.setProperty("app.youtube.url", root + "youtube/v3/");
        System.setProperty("app.dailymotion.url", root + "dailymotion/");
    }

    /** Stops serving; connections are refused until start() is called again. */
    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** Reloads data.json and forgets the recorded tokens and requests. */
    public synchronized void reset() {
        load();
        tokens.clear();
        requests.clear();
    }

    private synchronized void load() {
        try (Reader r = Files.newBufferedReader(DATA_FILE, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sets field=value on the row of data[list] whose id (its first property) is id, and stamps it modified now. */
    public synchronized void touch(String list, int id, String field, String value) {
        JsonElement el = data.get(list);
        List<JsonElement> rows = new ArrayList<>();
        if (el != null && el.isJsonArray()) el.getAsJsonArray().forEach(rows::add);
        else if (el != null && el.isJsonObject()) rows.add(el);
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            String idField = row.keySet().iterator().next();
            if (row.get(idField).getAsInt() != id) continue;
            row.addProperty(field, value);
            row.addProperty(row.has("LastModified") ? "LastModified" : "LastModifiedDate", now());
            return;
        }
        throw new IllegalArgumentException("no row " + id + " in " + list);
    }

    public static String now() {
        return LocalDateTime.now().format(WEB);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            requests.add(uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            Map<String, String> q = query(uri.getRawQuery());
            String path = uri.getPath();
            synchronized (this) {
                if (path.startsWith("/api/")) reply = backend(path.substring(5), q);
                else if (path.startsWith("/youtube/v3/")) reply = youtube(path.substring(12), q);
                else if (path.startsWith("/dailymotion/")) reply = dailymotion(path.substring(13), q);
                else reply = error(404, "Not found: " + path);
            }
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type() + "; charset=utf-8");
        ex.sendResponseHeaders(reply.code(), body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Reply json(JsonElement body) {
        return new Reply(200, "application/json", GSON.toJson(body));
    }

    private static Reply error(int code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", err);
        return new Reply(code, "application/json", GSON.toJson(body));
    }

    private static int intParam(Map<String, String> q, String name, int dflt) {
        try {
            return Integer.parseInt(q.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** True when every word of the query (split on spaces or '+') appears in the title, ignoring case. */
    private static boolean matches(String title, String query) {
        String t = title.toLowerCase(Locale.ROOT);
        for (String w : (query == null ? "" : query).toLowerCase(Locale.ROOT).split("[\\s+]+"))
            if (!w.isEmpty() && !t.contains(w)) return false;
        return true;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---- admin backend ----

    private Reply backend(String call, Map<String, String> q) {
        if (!str(data, "username").equals(q.get("username")) || !str(data, "password").equals(q.get("password")))
            return error(401, "Invalid username or password");
        switch (call) {
            case "Registration":
                return json(sync(null));
            case "RegistrationModified":
                return json(sync(parseDate(q.get("date"))));
            case "RegisterToken":
                String token = q.get("token");
                if (token == null || token.isEmpty()) return error(400, "Missing token");
                tokens.add(token);
                return new Reply(200, "text/plain", "OK");
            default:
                return error(404, "Unknown call: " + call);
        }
    }

    private static LocalDateTime parseDate(String s) {
        try {
            return s == null ? null : LocalDateTime.parse(s, WEB);
        } catch (DateTimeParseException e) {
            return null; // e.g. the literal "null": everything
        }
    }

    /** True when since is null or the row's last-modified field is at or after since. */
    private static boolean changed(JsonElement rowEl, LocalDateTime since) {
        if (since == null) return true;
        JsonObject row = rowEl.getAsJsonObject();
        LocalDateTime lm = parseDate(str(row, row.has("LastModified") ? "LastModified" : "LastModifiedDate"));
        return lm != null && !lm.isBefore(since);
    }

    private JsonArray rows(String list, LocalDateTime since) {
        JsonArray out = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(list)) if (changed(row, since)) out.add(row.deepCopy());
        return out;
    }

    private JsonElement single(String key, LocalDateTime since) {
        JsonElement row = data.get(key);
        return row == null || row.isJsonNull() || !changed(row, since) ? JsonNull.INSTANCE : row.deepCopy();
    }

    private JsonObject sync(LocalDateTime since) {
        JsonArray categories = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("listCategory")) {
            boolean send = changed(c, since);
            JsonElement images = c.getAsJsonObject().get("images");
            if (images != null && images.isJsonArray())
                for (JsonElement img : images.getAsJsonArray()) send |= changed(img, since);
            if (send) categories.add(c.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("ListCategoryType", rows("ListCategoryType", since));
        o.add("listCategory", categories);
        o.add("listAppBanner", rows("listAppBanner", since));
        o.add("appAd", single("appAd", since));
        o.add("MoreApp", rows("MoreApp", since));
        o.add("appPackageDetail", single("appPackageDetail", since));
        o.addProperty("ClientRequestDateTime", now());
        return o;
    }

    // ---- YouTube Data API v3 ----

    private Reply youtube(String call, Map<String, String> q) {
        if (q.getOrDefault("key", "").isEmpty()) return error(403, "The request is missing a valid API key.");
        int max = Math.max(1, Math.min(50, intParam(q, "maxResults", 5)));
        String token = q.getOrDefault("pageToken", "");
        int offset;
        try {
            offset = token.isEmpty() ? 0 : Integer.parseInt(token.substring(1));
            if (!token.isEmpty() && (token.charAt(0) != 'P' || offset < 0)) throw new NumberFormatException();
        } catch (RuntimeException e) {
            return error(400, "Invalid pageToken: " + token);
        }
        JsonObject yt = data.getAsJsonObject("youtube");
        List<JsonObject> items = new ArrayList<>();
        String kind;
        if (call.equals("playlistItems")) {
            JsonElement list = yt.getAsJsonObject("playlists").get(q.getOrDefault("playlistId", ""));
            if (list == null) return error(404, "Playlist not found: " + q.get("playlistId"));
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject v = e.getAsJsonObject(), res = new JsonObject(), snippet = snippet(v), item = new JsonObject();
                res.addProperty("kind", "youtube#video");
                res.addProperty("videoId", str(v, "id"));
                snippet.add("resourceId", res);
                item.addProperty("kind", "youtube#playlistItem");
                item.add("snippet", snippet);
                items.add(item);
            }
            kind = "youtube#playlistItemListResponse";
        } else if (call.equals("search")) {
            for (JsonElement e : yt.getAsJsonArray("search")) {
                JsonObject v = e.getAsJsonObject(), id = new JsonObject(), item = new JsonObject();
                if (!matches(str(v, "title"), q.get("q"))) continue;
                String k = str(v, "kind");
                id.addProperty("kind", "youtube#" + k);
                // Any kind other than channel gets a videoId here, whereas the YouTube API puts a
                // playlistId in the id of a playlist result.
                id.addProperty(k.equals("channel") ? "channelId" : "videoId", str(v, "id"));
                item.addProperty("kind", "youtube#searchResult");
                item.add("id", id);
                item.add("snippet", snippet(v));
                items.add(item);
            }
            kind = "youtube#searchListResponse";
        } else {
            return error(404, "Unknown call: " + call);
        }
        JsonObject o = new JsonObject(), info = new JsonObject();
        o.addProperty("kind", kind);
        // Page tokens here are "P" plus the offset of the next page (P5 after a first page of 5,
        // then P10), whereas the YouTube API hands out opaque tokens, so only tokens from this
        // server parse above.
        if (offset + max < items.size()) o.addProperty("nextPageToken", "P" + (offset + max));
        info.addProperty("totalResults", items.size());
        info.addProperty("resultsPerPage", max);
        o.add("pageInfo", info);
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + max); i++) page.add(items.get(i));
        o.add("items", page);
        return json(o);
    }

    /**
     * A snippet carries only title and description, whereas the YouTube API also returns fields
     * such as publishedAt, channelId and thumbnails.
     */
    private static JsonObject snippet(JsonObject v) {
        JsonObject s = new JsonObject();
        s.addProperty("title", str(v, "title"));
        s.addProperty("description", str(v, "description"));
        return s;
    }

    // ---- Dailymotion API ----

    private Reply dailymotion(String call, Map<String, String> q) {
        JsonObject dm = data.getAsJsonObject("dailymotion");
        // The limit has no upper bound here, whereas the Dailymotion API caps it at 100.
        int limit = Math.max(1, intParam(q, "limit", 10));
        List<JsonElement> videos = new ArrayList<>();
        if (call.matches("playlist/[^/]+/videos")) {
            String id = call.substring(9, call.length() - 7);
            JsonElement list = dm.getAsJsonObject("playlists").get(id);
            if (list == null) return error(404, "Playlist not found: " + id);
            list.getAsJsonArray().forEach(videos::add);
        } else if (call.equals("videos")) {
            for (JsonElement v : dm.getAsJsonArray("videos"))
                if (matches(str(v.getAsJsonObject(), "title"), q.get("search"))) videos.add(v);
        } else {
            return error(404, "Unknown call: " + call);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : videos.subList(0, Math.min(limit, videos.size()))) {
            JsonObject v = e.getAsJsonObject(), out = new JsonObject();
            // The fields parameter is ignored, so id, title and thumbnail_360_url are always sent,
            // whereas the Dailymotion API returns just the fields asked for, by default id, title,
            // channel and owner.
            for (String f : new String[] {"id", "title", "thumbnail_360_url"}) out.addProperty(f, str(v, f));
            list.add(out);
        }
        JsonObject o = new JsonObject();
        // The page parameter is ignored, so every answer is the first page, whereas the
        // Dailymotion API pages through results with it.
        o.addProperty("page", 1);
        o.addProperty("limit", limit);
        o.addProperty("has_more", videos.size() > limit);
        o.add("list", list);
        return json(o);
    }
}
