/*
 * Stand-in for the Audius API (https://api.audius.co), which can't be reached here. It is not the real
 * service: a plain HTTP server on 127.0.0.1 (JDK only, com.sun.net.httpserver) that holds a small
 * catalogue (catalogue.tsv beside this file) in memory and computes every answer from it per request.
 * It serves only the routes the app requests:
 *   GET /                            discovery: {"data":["<this server's base URL>"]}
 *   GET /v1/tracks/trending          all tracks, play count descending
 *   GET /v1/tracks/search?query=Q    tracks whose title, artist name/handle or genre hold every word of Q
 *   GET /v1/users/{id}/tracks        the artist's tracks
 *   GET /v1/playlists/search?query=Q playlists whose name or owner name hold every word of Q
 *   GET /v1/playlists/{id}/tracks    the playlist's tracks, in playlist order
 *   GET /v1/tracks/{id}/stream       a generated PCM WAV (8 kHz, mono, 8-bit tone) of the track's duration
 * Unknown ids and paths answer 404, a missing query 400. No artwork, no Range requests, no redirects.
 * Start: java stubs/audius/audiusstub/AudiusStubServer.java [port] [catalogue]  (from the repo root;
 * default port 18099), or from a test: AudiusStubServer.start(0).baseUrl() ... stop().
 * The catalogue is taken from the argument, else the system property audius.stub.catalogue, else
 * stubs/audius/audiusstub/catalogue.tsv or catalogue.tsv in the working directory.
 */
package audiusstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class AudiusStubServer {

    record Artist(String id, String handle, String name, String bio, String location) {}
    record Track(String id, Artist artist, String title, String genre, int duration, long plays, int index) {}
    record Playlist(String id, Artist owner, String name, String description, boolean album, List<Track> tracks) {}

    private static final int RATE = 8000;
    private final Map<String, Artist> artists = new LinkedHashMap<>();
    private final Map<String, Track> tracks = new LinkedHashMap<>();
    private final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;
    private boolean log;

    /** Starts on 127.0.0.1; port 0 takes any free port. The catalogue is found as described above. */
    public static AudiusStubServer start(int port) throws IOException {
        return start(port, findCatalogue());
    }

    public static AudiusStubServer start(int port, Path catalogue) throws IOException {
        AudiusStubServer s = new AudiusStubServer();
        s.load(catalogue);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "audius-stub"); t.setDaemon(true); return t; });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        s.baseUrl = "http://127.0.0.1:" + s.server.getAddress().getPort();
        return s;
    }

    /** The base URL without a trailing slash, e.g. http://127.0.0.1:18099 (also what discovery returns). */
    public String baseUrl() { return baseUrl; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18099;
        Path catalogue = args.length > 1 ? Paths.get(args[1]) : findCatalogue();
        AudiusStubServer s = start(port, catalogue);
        s.log = true;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Audius stand-in serving " + s.baseUrl() + " (" + catalogue + ": " + s.artists.size()
                + " artists, " + s.tracks.size() + " tracks, " + s.playlists.size() + " playlists); Ctrl-C stops it");
    }

    static Path findCatalogue() {
        String p = System.getProperty("audius.stub.catalogue");
        if (p != null) return Paths.get(p);
        for (String c : new String[] {"stubs/audius/audiusstub/catalogue.tsv", "catalogue.tsv"})
            if (Files.isRegularFile(Paths.get(c))) return Paths.get(c);
        throw new IllegalStateException("catalogue.tsv not found from " + Paths.get("").toAbsolutePath()
                + "; pass its path or set -Daudius.stub.catalogue");
    }

    // ---- catalogue --------------------------------------------------------------------------

    private void load(Path file) throws IOException {
        int lineNo = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNo++;
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            for (int i = 0; i < f.length; i++) if (f[i].equals("\\N")) f[i] = null;
            try {
                switch (f[0]) {
                    case "artist" -> artists.put(f[1], new Artist(f[1], f[2], f[3], f[4], f[5]));
                    case "track" -> tracks.put(f[1], new Track(f[1], need(artists, f[2]), f[3], f[4],
                            Integer.parseInt(f[5]), Long.parseLong(f[6]), tracks.size()));
                    case "playlist" -> {
                        List<Track> list = new ArrayList<>();
                        for (String id : f[6].split(",")) if (!id.isBlank()) list.add(need(tracks, id.trim()));
                        playlists.put(f[1], new Playlist(f[1], need(artists, f[2]), f[3], f[4], Boolean.parseBoolean(f[5]), list));
                    }
                    default -> throw new IllegalArgumentException("unknown record type " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(file + ":" + lineNo + ": " + e, e);
            }
        }
    }

    private static <T> T need(Map<String, T> map, String id) {
        T v = map.get(id);
        if (v == null) throw new IllegalArgumentException("unknown id " + id);
        return v;
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int status = 500;
        try {
            if (!ex.getRequestMethod().equals("GET")) {
                ex.getResponseHeaders().set("Allow", "GET");
                ex.sendResponseHeaders(status = 405, -1);
                return;
            }
            // "/v1/users/u1/tracks" -> key "/v1/users/{id}/tracks", id "u1" ("/v1/users//tracks" -> id "")
            String[] p = ex.getRequestURI().getRawPath().split("/", -1);
            String key = p.length == 5 ? String.join("/", p[0], p[1], p[2], "{id}", p[4]) : String.join("/", p);
            String id = p.length == 5 ? decode(p[3], false) : null;
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (key) {
                case "/" -> status = json(ex, 200, "{\"data\":[" + str(baseUrl) + "]}");
                case "/v1/tracks/trending" -> status = json(ex, 200, tracksJson(tracks.values().stream()
                        .sorted(Comparator.comparingLong(Track::plays).reversed().thenComparing(Track::id)).toList()));
                case "/v1/tracks/search" -> {
                    List<String> words = words(q.get("query"));
                    if (words == null) { status = json(ex, 400, "{\"data\":null}"); break; }
                    Predicate<Track> inTitle = t -> containsAll(t.title(), words);
                    status = json(ex, 200, tracksJson(tracks.values().stream()
                            .filter(t -> containsAll(t.title() + " " + t.artist().name() + " " + t.artist().handle() + " " + t.genre(), words))
                            .sorted(Comparator.comparing((Track t) -> !inTitle.test(t))
                                    .thenComparing(Comparator.comparingLong(Track::plays).reversed()))
                            .toList()));
                }
                case "/v1/users/{id}/tracks" -> status = artists.containsKey(id)
                        ? json(ex, 200, tracksJson(tracks.values().stream().filter(t -> t.artist().id().equals(id)).toList()))
                        : json(ex, 404, "{\"data\":null}");
                case "/v1/playlists/search" -> {
                    List<String> words = words(q.get("query"));
                    if (words == null) { status = json(ex, 400, "{\"data\":null}"); break; }
                    StringBuilder sb = new StringBuilder("{\"data\":[");
                    for (Playlist pl : playlists.values())
                        if (containsAll(pl.name() + " " + pl.owner().name(), words)) {
                            if (sb.charAt(sb.length() - 1) == '}') sb.append(',');
                            playlistJson(sb, pl);
                        }
                    status = json(ex, 200, sb.append("]}").toString());
                }
                case "/v1/playlists/{id}/tracks" -> status = playlists.containsKey(id)
                        ? json(ex, 200, tracksJson(playlists.get(id).tracks()))
                        : json(ex, 404, "{\"data\":null}");
                case "/v1/tracks/{id}/stream" -> {
                    Track t = tracks.get(id);
                    if (t == null) { status = json(ex, 404, "{\"data\":null}"); break; }
                    byte[] wav = wav(t);
                    ex.getResponseHeaders().set("Content-Type", "audio/wav");
                    ex.sendResponseHeaders(status = 200, wav.length);
                    try (OutputStream out = ex.getResponseBody()) { out.write(wav); }
                }
                default -> status = json(ex, 404, "{\"data\":null}");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(status = 500, -1);
        } finally {
            ex.close();
            if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        }
    }

    private static int json(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8); // str() leaves only ASCII
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        return status;
    }

    /** Splits the raw query on '&' first, then decodes each name and value ('%26' stays inside a value). */
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            m.putIfAbsent(decode(eq < 0 ? part : part.substring(0, eq), true), eq < 0 ? "" : decode(part.substring(eq + 1), true));
        }
        return m;
    }

    /** Lenient percent-decoding to UTF-8: a '%' without two hex digits stays as it is. */
    private static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1, lo = hi < 0 ? -1 : Character.digit(s.charAt(i + 2), 16);
            if (c == '%' && lo >= 0) { b.write(hi * 16 + lo); i += 2; }
            else if (c == '+' && plusIsSpace) b.write(' ');
            else if (c < 0x100) b.write(c); // raw bytes of the request line arrive as one char each
            else b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    // ---- search -----------------------------------------------------------------------------

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** The query's words (letters and digits, lower case, accents folded); null when the query is missing or blank. */
    private static List<String> words(String query) {
        if (query == null || query.isBlank()) return null;
        List<String> w = new ArrayList<>();
        for (String s : fold(query).split("[^\\p{L}\\p{N}]+")) if (!s.isEmpty()) w.add(s);
        return w;
    }

    /** True when every word occurs in the text; a query of no words (e.g. "&") matches nothing. */
    private static boolean containsAll(String text, List<String> words) {
        String t = fold(text);
        return !words.isEmpty() && words.stream().allMatch(t::contains);
    }

    // ---- JSON -------------------------------------------------------------------------------

    private String tracksJson(List<Track> list) {
        StringBuilder sb = new StringBuilder("{\"data\":[");
        for (int i = 0; i < list.size(); i++) {
            Track t = list.get(i);
            if (i > 0) sb.append(',');
            sb.append("{\"id\":").append(str(t.id())).append(",\"title\":").append(str(t.title()))
              .append(",\"duration\":").append(t.duration()).append(",\"genre\":").append(str(t.genre()))
              .append(",\"play_count\":").append(t.plays()).append(",\"user\":");
            userJson(sb, t.artist()).append('}');
        }
        return sb.append("]}").toString();
    }

    private StringBuilder userJson(StringBuilder sb, Artist a) {
        long trackCount = tracks.values().stream().filter(t -> t.artist() == a).count();
        long albumCount = playlists.values().stream().filter(p -> p.owner() == a && p.album()).count();
        return sb.append("{\"id\":").append(str(a.id())).append(",\"handle\":").append(str(a.handle()))
                 .append(",\"name\":").append(str(a.name())).append(",\"bio\":").append(str(a.bio()))
                 .append(",\"location\":").append(str(a.location())).append(",\"album_count\":").append(albumCount)
                 .append(",\"track_count\":").append(trackCount).append('}');
    }

    private void playlistJson(StringBuilder sb, Playlist p) {
        sb.append("{\"id\":").append(str(p.id())).append(",\"playlist_name\":").append(str(p.name()))
          .append(",\"description\":").append(str(p.description())).append(",\"is_album\":").append(p.album())
          .append(",\"track_count\":").append(p.tracks().size()).append(",\"user\":");
        userJson(sb, p.owner()).append('}');
    }

    /** A JSON string literal (or null); everything outside printable ASCII becomes a \\u escape. */
    private static String str(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    // ---- audio ------------------------------------------------------------------------------

    /** RIFF/WAVE, PCM 8 kHz mono 8-bit unsigned: a tone whose pitch follows the track's catalogue position. */
    private static byte[] wav(Track t) {
        int n = RATE * t.duration();
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII))
         .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
         .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
         .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        double freq = 220 * Math.pow(2, (t.index() % 12) / 12.0);
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1, Math.min(i, n - 1 - i) / (RATE * 0.05)); // 50 ms in and out
            b.put((byte) (128 + Math.round(60 * fade * Math.sin(2 * Math.PI * freq * i / RATE))));
        }
        return b.array();
    }
}
