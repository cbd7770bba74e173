/*
 * Stand-in for the Xtream-style IPTV panel (player_api.php and the /live, /movie, /series and
 * /timeshift paths of api.example and stream-server.example) and the app's update server
 * (updates.example), which can't be had. It answers on 127.0.0.1:80, and the update server's
 * paths on 127.0.0.1:443 over HTTPS alone, where a JVM hosts file maps those names, with the fields
 * the app reads, computed from stubs/data.json and the request.
 */
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final Gson GSON = new Gson();
    private static StubServer instance;

    private final JsonObject data;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** Starts the server once per JVM on 127.0.0.1:80 and returns it; later calls return the same one. */
    public static synchronized StubServer start() {
        try {
            if (instance == null) instance = new StubServer();
            return instance;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stub server listening on http://127.0.0.1:80/ and https://127.0.0.1:443/");
        Thread.currentThread().join();
    }

    private StubServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "data.json"), UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
        server.createContext("/", this::handle);
        server.createContext("/app/", ex -> { send(ex, 404, "Not found"); ex.close(); }); // HTTPS alone
        server.start();
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        tls.createContext("/", this::handle);
        tls.start();
    }

    /**
     * A key and a self-signed certificate for updates.example, made by the JDK's keytool, which this JVM
     * then trusts, as a device trusts the certificate authority of the real update server.
     */
    private static SSLContext tlsContext() throws IOException {
        char[] pass = "stubpass".toCharArray();
        Path store = Files.createTempDirectory("stub-tls").resolve("stub.p12");
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storepass", new String(pass), "-alias", "stub",
                    "-keyalg", "EC", "-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example").inheritIO().start();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance(store.toFile(), pass);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, pass);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            // This replaces the JVM-wide default, which then trusts only this one certificate.
            // HTTPS connections made through it to any other host fail the certificate check,
            // unlike on a device, which trusts the usual certificate authorities.
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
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
            params.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8))); // a POST's form
            if (uri.getPath().equals("/player_api.php")) {
                send(ex, 200, playerApi(params));
            } else if (uri.getPath().equals("/app/apk/apk_control2.php")) {
                send(ex, 200, updateCheck(params));
            } else {
                files(ex, uri.getPath().substring(1).split("/"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, e.toString());
        } finally {
            ex.close();
        }
    }

    private JsonElement playerApi(Map<String, String> p) {
        JsonObject user = findUser(p.get("username"), p.get("password"));
        if (user == null) return obj("user_info", obj("auth", 0));
        String action = p.getOrDefault("action", ""), category = p.get("category_id");
        switch (action) {
            case "":
                return obj("user_info", with(user.deepCopy(), "auth", 1), "server_info", data.get("server"));
            case "get_live_categories":
            case "get_vod_categories":
            case "get_series_categories": // the data keys are the action names without "get_"
                return data.get(action.substring(4));
            case "get_live_streams": return list("channels", category, "stream_id", "stream_icon", "logos");
            case "get_vod_streams": return list("movies", category, "stream_id", "stream_icon", "posters");
            case "get_series": return list("series", category, "series_id", "cover", "covers");
            case "get_vod_info": return vodInfo(find("movies", "stream_id", p.get("vod_id")));
            case "get_series_info": return seriesInfo(find("series", "series_id", p.get("series_id")));
            case "get_short_epg": return shortEpg(data.getAsJsonObject("epg").getAsJsonArray(p.get("stream_id")));
            default: return new JsonArray();
        }
    }

    /** An unknown id gets an empty list. */
    private JsonElement vodInfo(JsonObject m) {
        if (m == null) return new JsonArray();
        int minutes = m.get("minutes").getAsInt();
        JsonObject info = with(m.deepCopy(), "movie_image", image("posters", m.get("stream_id")));
        return obj("info", with(info, "duration", String.format("%02d:%02d:00", minutes / 60, minutes % 60)), "movie_data", m);
    }

    /** The info, and the episodes by season number, numbered from 1 in each, with the series' extension. */
    private JsonElement seriesInfo(JsonObject sr) {
        if (sr == null) return new JsonArray();
        JsonObject seasons = new JsonObject();
        for (JsonElement e : data.getAsJsonArray("episodes")) {
            JsonObject episode = e.getAsJsonObject().deepCopy();
            String number = s(episode, "season");
            if (!episode.get("series_id").equals(sr.get("series_id"))) continue;
            if (!seasons.has(number)) seasons.add(number, new JsonArray());
            JsonArray season = seasons.getAsJsonArray(number);
            season.add(with(with(episode, "episode_num", season.size() + 1), "container_extension", sr.get("container_extension")));
        }
        return obj("info", with(sr.deepCopy(), "cover", image("covers", sr.get("series_id"))), "episodes", seasons);
    }

    /** The channel's programmes, an hour each from the current hour's start; texts in Base64 as Xtream sends them. */
    private JsonObject shortEpg(JsonArray programmes) {
        JsonArray listings = new JsonArray();
        // The times come from the current hour, one programme an hour, unlike a panel, which sends
        // each programme's own start and stop.
        long start = Instant.now().getEpochSecond() / 3600 * 3600;
        for (JsonElement e : programmes == null ? new JsonArray() : programmes) {
            JsonObject programme = e.getAsJsonObject();
            listings.add(obj("title", base64(programme.get("title")), "description", base64(programme.get("description")),
                    "start_timestamp", String.valueOf(start), "stop_timestamp", String.valueOf(start + 3600)));
            start += 3600;
        }
        return obj("epg_listings", listings);
    }

    private JsonObject updateCheck(Map<String, String> p) {
        JsonObject app = data.getAsJsonObject("app");
        int newest = app.get("version_code").getAsInt();
        if (Integer.parseInt(p.get("version_code")) >= newest) {
            return obj("status", "failed", "message", "The app is up to date (version " + newest + ")");
        }
        return obj("status", "success", "url", "https://" + s(app, "host") + "/app/apk/" + s(app, "apk"));
    }

    /** /app/apk/APK, /live|movie|series/USER/PASSWORD/ID.EXT and /timeshift/USER/PASSWORD/MINUTES/START/ID.m3u8 */
    private void files(HttpExchange ex, String[] path) throws IOException {
        String kind = path[0], file = path[path.length - 1], id = file.replaceFirst("\\.[^.]*$", "");
        boolean timeshift = kind.equals("timeshift") && path.length == 6;
        JsonObject item = path.length != 4 && !timeshift ? null
                : kind.equals("movie") ? find("movies", "stream_id", id) : kind.equals("series") ? find("episodes", "id", id)
                : kind.equals("live") || timeshift ? find("channels", "stream_id", id) : null;
        if (String.join("/", path).equals("app/apk/" + s(data.getAsJsonObject("app"), "apk"))) {
            send(ex, 200, bytes(file, 8192));
        } else if (item == null || timeshift && item.get("tv_archive").getAsInt() != 1) {
            send(ex, 404, "Not found");
        } else if (findUser(path[1], path[2]) == null) {
            send(ex, 401, "Bad credentials");
        } else if (timeshift) { // two segments of the live stream
            String segment = "#EXTINF:10.0,\n/live/" + path[1] + "/" + path[2] + "/" + id + ".ts\n";
            send(ex, 200, "#EXTM3U\n#EXT-X-TARGETDURATION:10\n" + segment + segment + "#EXT-X-ENDLIST\n");
        } else {
            // Every channel, movie and episode gets the same short silent audio stream with no
            // video, unlike a panel, which sends the item's own content.
            send(ex, 200, transportStream()); // the player sniffs the content, whatever the extension
        }
    }

    /**
     * An MPEG transport stream: a PAT, a PMT naming one MPEG-1 Layer III audio stream (PID 0x101), then
     * one PES packet of silent 128 kbit/s 44.1 kHz frames, cut at the last TS packet's end. One audio track.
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
        for (int i = 0; i < packets; i++) tsPacket(out, 0x101, i, Arrays.copyOfRange(pes, i * 184, i * 184 + 184));
        return out.toByteArray();
    }

    /** A 188-byte TS packet, padded with 0xFF; counter 0 starts a unit. */
    private static void tsPacket(ByteArrayOutputStream out, int pid, int counter, byte[] payload) {
        byte[] packet = Arrays.copyOf(new byte[]{0x47, (byte) ((counter == 0 ? 0x40 : 0) | pid >> 8), (byte) pid, (byte) (0x10 | counter & 0x0F)}, 188);
        System.arraycopy(payload, 0, packet, 4, payload.length);
        Arrays.fill(packet, 4 + payload.length, 188, (byte) 0xFF);
        out.write(packet, 0, 188);
    }

    /** A PSI section after a zero pointer field: table id, length, the given bytes, then its MPEG-2 CRC-32. */
    private static byte[] section(int tableId, int... fields) {
        byte[] s = new byte[fields.length + 8];
        s[1] = (byte) tableId;
        s[2] = (byte) 0xB0;
        s[3] = (byte) (fields.length + 4);
        for (int i = 0; i < fields.length; i++) s[4 + i] = (byte) fields[i];
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < fields.length + 4; i++) {
            crc ^= (s[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) s[fields.length + 4 + i] = (byte) (crc >> (24 - 8 * i));
        return s;
    }

    /** Filler bytes seeded by the name (the APK's). */
    private static byte[] bytes(String seed, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) out[i] = (byte) (i * 31 + seed.hashCode());
        return out;
    }

    private JsonObject findUser(String username, String password) {
        JsonObject user = find("users", "username", username);
        return user != null && s(user, "password").equals(password) ? user : null;
    }

    /** The record under key whose field has the value, or null. */
    private JsonObject find(String key, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            if (s(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The records under key (those of the category, if one is given), each with the image named by its id. */
    private JsonArray list(String key, String category, String idField, String imageField, String folder) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (category == null || category.isEmpty() || category.equals(s(o, "category_id"))) {
                out.add(with(o.deepCopy(), imageField, image(folder, o.get(idField))));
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
        for (int i = 0; i < keysAndValues.length; i += 2) with(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JsonObject with(JsonObject o, String key, Object value) {
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String base64(JsonElement text) {
        return Base64.getEncoder().encodeToString(text.getAsString().getBytes(UTF_8));
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return map;
    }

    /** Sends bytes, or the text of a JSON reply or message. */
    private static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
