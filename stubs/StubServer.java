/*
 * Stand-in for the Xtream-style IPTV panel (player_api.php and the /live, /movie, /series and
 * /timeshift stream paths of api.example and stream-server.example) and for the app's update server
 * (updates.example/app/apk/...). Those servers can't be had, so this small server answers in their
 * place on 127.0.0.1:80, where a JVM hosts file maps the three made-up host names. It is a stand-in:
 * every reply is computed from stubs/data.json and the request.
 */
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private static StubServer instance;

    private final JsonObject data;
    private final JsonArray episodes = new JsonArray();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** Starts the server once per JVM on 127.0.0.1:80 and returns it; later calls return the same one. */
    public static synchronized StubServer start() {
        try {
            if (instance == null) {
                instance = new StubServer();
            }
            return instance;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stub server listening on http://127.0.0.1:80/");
        Thread.currentThread().join();
    }

    private StubServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "data.json"), UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement series : data.getAsJsonArray("series")) {
            for (JsonElement season : series.getAsJsonObject().getAsJsonArray("seasons")) {
                episodes.addAll(season.getAsJsonObject().getAsJsonArray("episodes"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The path with query of every request received so far, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void clearRequests() {
        requests.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        requests.add(uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        try {
            Map<String, String> params = form(uri.getRawQuery());
            if (ex.getRequestMethod().equals("POST")) {
                Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                params.putAll(form(body.hasNext() ? body.next() : ""));
            }
            if (uri.getPath().equals("/player_api.php")) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(playerApi(params)));
            } else if (uri.getPath().equals("/app/apk/apk_control2.php")) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(updateCheck(params)));
            } else {
                files(ex, uri.getPath().substring(1).split("/"), uri.getRawPath().substring(1).split("/"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    // ---- player_api.php ----

    private JsonElement playerApi(Map<String, String> p) {
        JsonObject user = findUser(p.get("username"), p.get("password"));
        if (user == null) {
            return obj("user_info", obj("auth", 0));
        }
        String category = p.get("category_id");
        String action = p.getOrDefault("action", "");
        switch (action) {
            case "": return signIn(user);
            case "get_live_categories":
            case "get_vod_categories":
            case "get_series_categories": // the data keys are the action names without "get_"
                return list(action.substring(4), null, (c, num) -> copy(c, obj("parent_id", 0), "category_id", "category_name"));
            case "get_live_streams": return list("channels", category, (c, num) -> copy(c, obj("num", num, "stream_type", "live",
                    "stream_id", c.get("stream_id"), "stream_icon", image("logos", c.get("stream_id")), "tv_archive", c.get("tv_archive"),
                    "tv_archive_duration", c.get("tv_archive_duration")), "name", "epg_channel_id", "category_id"));
            case "get_vod_streams": return list("movies", category, (m, num) -> copy(m, obj("num", num, "stream_type", "movie",
                    "stream_id", m.get("stream_id"), "stream_icon", image("posters", m.get("stream_id"))),
                    "name", "rating", "added", "category_id", "container_extension"));
            case "get_series": return list("series", category, (sr, num) -> copy(sr, obj("num", num, "series_id", sr.get("series_id"),
                    "cover", image("covers", sr.get("series_id")), "backdrop_path", new JsonArray()),
                    "name", "plot", "cast", "director", "genre", "releaseDate", "rating", "category_id"));
            case "get_vod_info": return vodInfo(find(data.getAsJsonArray("movies"), "stream_id", p.get("vod_id")));
            case "get_series_info": return seriesInfo(find(data.getAsJsonArray("series"), "series_id", p.get("series_id")));
            case "get_short_epg":
                return shortEpg(find(data.getAsJsonArray("channels"), "stream_id", p.get("stream_id")), toInt(p.get("limit"), 1000));
            default: return new JsonArray();
        }
    }

    private JsonObject signIn(JsonObject user) {
        long now = Instant.now().getEpochSecond();
        String status = Long.parseLong(s(user, "exp_date")) < now ? "Expired" : "Active";
        JsonObject info = copy(user, obj("auth", 1, "status", status),
                "username", "password", "exp_date", "created_at", "is_trial", "max_connections", "active_cons");
        JsonObject server = copy(data.getAsJsonObject("server"), obj("server_protocol", "http",
                "timezone", ZoneId.systemDefault().getId(), "timestamp_now", now, "time_now", time(now)), "url", "port");
        return obj("user_info", info, "server_info", server);
    }

    private JsonObject vodInfo(JsonObject m) {
        if (m == null) {
            return obj("info", new JsonArray(), "movie_data", new JsonArray());
        }
        int minutes = m.get("minutes").getAsInt();
        JsonObject info = copy(m, obj("movie_image", image("posters", m.get("stream_id")), "duration", duration(minutes),
                "duration_secs", minutes * 60, "backdrop_path", new JsonArray()),
                "plot", "genre", "cast", "director", "releasedate", "rating", "youtube_trailer");
        JsonObject movie = copy(m, obj("stream_id", m.get("stream_id")), "name", "container_extension", "category_id");
        return obj("info", info, "movie_data", movie);
    }

    private JsonObject seriesInfo(JsonObject sr) {
        if (sr == null) {
            return obj("seasons", new JsonArray(), "info", new JsonArray(), "episodes", new JsonArray());
        }
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement se : sr.getAsJsonArray("seasons")) {
            JsonObject season = se.getAsJsonObject();
            seasons.add(copy(season, obj("season_number", season.get("season_number")), "name"));
            JsonArray list = new JsonArray();
            for (JsonElement e : season.getAsJsonArray("episodes")) {
                JsonObject ep = e.getAsJsonObject();
                list.add(copy(ep, obj("episode_num", list.size() + 1, "container_extension", s(sr, "container_extension"),
                        "season", season.get("season_number"), "info", obj("duration", duration(ep.get("minutes").getAsInt()),
                        "plot", s(ep, "plot"))), "id", "title"));
            }
            episodes.add(s(season, "season_number"), list);
        }
        JsonObject info = copy(sr, obj("cover", image("covers", sr.get("series_id")), "backdrop_path", new JsonArray()),
                "name", "plot", "genre", "cast", "director", "releaseDate", "rating");
        return obj("seasons", seasons, "info", info, "episodes", episodes);
    }

    /** The channel's programmes laid end to end from the start of the current hour; texts in Base64 as Xtream sends them. */
    private JsonObject shortEpg(JsonObject channel, int limit) {
        JsonArray listings = new JsonArray();
        long start = ZonedDateTime.now().truncatedTo(ChronoUnit.HOURS).toEpochSecond();
        for (JsonElement e : channel == null ? new JsonArray() : channel.getAsJsonArray("epg")) {
            if (listings.size() >= limit) {
                break;
            }
            JsonObject p = e.getAsJsonObject();
            long end = start + 60L * p.get("minutes").getAsInt();
            listings.add(obj("id", s(channel, "stream_id") + "0" + listings.size(), "epg_id", s(channel, "stream_id"),
                    "title", base64(s(p, "title")), "lang", "en", "start", time(start), "end", time(end),
                    "description", base64(s(p, "description")), "channel_id", s(channel, "epg_channel_id"),
                    "start_timestamp", String.valueOf(start), "stop_timestamp", String.valueOf(end)));
            start = end;
        }
        return obj("epg_listings", listings);
    }

    // ---- update check ----

    private JsonObject updateCheck(Map<String, String> p) {
        JsonObject app = data.getAsJsonObject("app");
        int newest = app.get("version_code").getAsInt();
        int posted = toInt(p.get("version_code"), -1);
        String problem = !s(app, "package_name").equals(p.get("package_name")) ? "Unknown package: " + p.get("package_name")
                : posted < 0 ? "Missing or invalid version_code"
                : posted >= newest ? "The app is up to date (version " + newest + ")" : null;
        return problem != null ? obj("status", "failed", "message", problem)
                : obj("status", "success", "url", "http://" + s(app, "host") + "/app/apk/" + s(app, "apk"), "version_code", newest);
    }

    // ---- stream and APK bytes ----

    private void files(HttpExchange ex, String[] path, String[] raw) throws IOException {
        String kind = path[0], file = path[path.length - 1];
        String id = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        String ext = file.substring(id.length()).replace(".", "");
        boolean timeshift = kind.equals("timeshift") && path.length == 6;
        if (path.length == 3 && kind.equals("app") && path[1].equals("apk") && file.equals(s(data.getAsJsonObject("app"), "apk"))) {
            send(ex, 200, "application/vnd.android.package-archive", bytes(file, 8192));
        } else if (!timeshift && !(path.length == 4 && Arrays.asList("live", "movie", "series").contains(kind))) {
            send(ex, 404, "text/plain", "Not found");
        } else if (findUser(path[1], path[2]) == null) {
            send(ex, 401, "text/plain", "Bad credentials");
        } else {
            JsonObject item = kind.equals("movie") ? find(data.getAsJsonArray("movies"), "stream_id", id)
                    : kind.equals("series") ? find(episodes, "id", id) : find(data.getAsJsonArray("channels"), "stream_id", id);
            if (item == null || (timeshift && item.get("tv_archive").getAsInt() != 1)) {
                send(ex, 404, "text/plain", "Not found");
            } else if (ext.equals("m3u8")) {
                String segment = "#EXTINF:10.0,\n/live/" + raw[1] + "/" + raw[2] + "/" + id + ".ts\n";
                send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                        + "#EXT-X-MEDIA-SEQUENCE:0\n" + segment + segment + "#EXT-X-ENDLIST\n");
            } else if (ext.equals("ts")) {
                send(ex, 200, "video/mp2t", transportStream());
            } else {
                send(ex, 200, ext.equals("mkv") ? "video/x-matroska" : "video/mp4", bytes(id, 4096));
            }
        }
    }

    /**
     * A small MPEG transport stream made here: a PAT and a PMT naming one MPEG-1 Layer III audio
     * stream (PID 0x101), then one PES packet of 128 kbit/s, 44.1 kHz frames with silent (zero)
     * bodies, cut at the end of the last TS packet. A demuxer finds one audio track in it.
     */
    private static byte[] transportStream() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tsPacket(out, 0x000, 0, section(0x00, 0, 1, 0xC1, 0, 0, 0, 1, 0xE1, 0x00)); // program 1: PMT on 0x100
        tsPacket(out, 0x100, 0, section(0x02, 0, 1, 0xC1, 0, 0, 0xE1, 0x01, 0xF0, 0, 0x03, 0xE1, 0x01, 0xF0, 0));
        int packets = 30, esLength = packets * 184 - 14;
        byte[] pes = new byte[packets * 184];
        byte[] header = {0, 0, 1, (byte) 0xC0, (byte) ((esLength + 8) >> 8), (byte) (esLength + 8), (byte) 0x80, (byte) 0x80, 5, 0x21, 0, 1, 0, 1};
        System.arraycopy(header, 0, pes, 0, header.length); // audio stream 0xC0, PTS 0
        for (int i = 0; i < esLength; i += 417) { // frame header FF FB 90 00, 417 bytes a frame
            System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0}, 0, pes, 14 + i, Math.min(4, esLength - i));
        }
        for (int i = 0; i < packets; i++) {
            tsPacket(out, 0x101, i, Arrays.copyOfRange(pes, i * 184, i * 184 + 184));
        }
        return out.toByteArray();
    }

    /** One 188-byte TS packet; the first of a PID (counter 0) starts a unit; a short payload is padded with 0xFF. */
    private static void tsPacket(ByteArrayOutputStream out, int pid, int counter, byte[] payload) {
        byte[] packet = new byte[188];
        Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = (byte) ((counter == 0 ? 0x40 : 0) | pid >> 8);
        packet[2] = (byte) pid;
        packet[3] = (byte) (0x10 | counter & 0x0F);
        System.arraycopy(payload, 0, packet, 4, payload.length);
        out.write(packet, 0, packet.length);
    }

    /** A PSI section after a zero pointer field: table id, length, the given bytes, then its MPEG-2 CRC-32. */
    private static byte[] section(int tableId, int... fields) {
        byte[] s = new byte[fields.length + 8];
        s[1] = (byte) tableId;
        s[2] = (byte) 0xB0;
        s[3] = (byte) (fields.length + 4);
        for (int i = 0; i < fields.length; i++) {
            s[4 + i] = (byte) fields[i];
        }
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < fields.length + 4; i++) {
            crc ^= (s[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            s[fields.length + 4 + i] = (byte) (crc >> (24 - 8 * i));
        }
        return s;
    }

    /** Deterministic filler bytes seeded by the name. */
    private static byte[] bytes(String seed, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (i * 31 + seed.hashCode());
        }
        return out;
    }

    // ---- helpers ----

    private JsonObject findUser(String username, String password) {
        JsonObject user = find(data.getAsJsonArray("users"), "username", username);
        return user != null && s(user, "password").equals(password) ? user : null;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The records under key (those of the category, if one is given) in reply shape; num is the 1-based position. */
    private JsonArray list(String key, String category, BiFunction<JsonObject, Integer, JsonObject> shape) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (category == null || category.isEmpty() || category.equals(s(o, "category_id"))) {
                out.add(shape.apply(o, out.size() + 1));
            }
        }
        return out;
    }

    private String image(String folder, JsonElement id) {
        return "http://" + s(data.getAsJsonObject("server"), "url") + "/" + folder + "/" + id.getAsString() + ".png";
    }

    /** A JSON object from alternating keys and values (strings, numbers or JSON elements). */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    /** Adds the given fields of a data record to a reply object, as strings. */
    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.addProperty(key, s(from, key));
        }
        return to;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String time(long epochSeconds) {
        return TIME.format(Instant.ofEpochSecond(epochSeconds));
    }

    private static String duration(int minutes) {
        return String.format("%02d:%02d:00", minutes / 60, minutes % 60);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
    }

    private static int toInt(String s, int otherwise) {
        return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : otherwise;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        try {
            for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } catch (UnsupportedEncodingException e) {
            throw new UncheckedIOException(e);
        }
        return map;
    }

    /** Sends a text (String) or byte[] body; HEAD gets the headers only. */
    private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            ex.getResponseBody().write(bytes);
        }
    }
}
