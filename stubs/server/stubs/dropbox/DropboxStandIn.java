package stubs.dropbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the Dropbox servers that the app's Dropbox SDK (com.dropbox.core:dropbox-core-sdk
 * 5.4.6) calls:
 * <ul>
 * <li>api.dropboxapi.com: {@code 2/files/list_folder}, {@code 2/files/create_folder} (and
 * {@code _v2}), and {@code oauth2/token} (code exchange and token refresh: any code is granted a
 * token pair, any refresh token a new access token);</li>
 * <li>content.dropboxapi.com: {@code 2/files/upload} and {@code 2/files/download};</li>
 * <li>the sign-in pages on www.dropbox.com: {@code 1/connect} (the Android AuthActivity's browser
 * page) and {@code oauth2/authorize}. The sign-in is not rebuilt: both approve at once, for one
 * made-up account.</li>
 * </ul>
 * All hosts are served by one HTTP server on 127.0.0.1 (a free port); the request paths tell them
 * apart. Files live for real in a temporary folder ({@link #folder()}), one file or directory per
 * Dropbox entry; paths match case-insensitively as on Dropbox. Access tokens are checked on every
 * files call: unknown ones get 401 invalid_access_token, ones past their lifetime 401
 * expired_access_token, which makes the SDK refresh and retry.
 *
 * <p>The app sends the SDK's requests here when the preference {@code dropbox_host} holds
 * {@link #host()} (see {@link #settings()}).
 */
public final class DropboxStandIn {

    /** Preference key the app's Dropbox request config reads. */
    public static final String HOST_SETTING = "dropbox_host";
    public static final String ACCOUNT_UID = "4815162342";
    public static final String ACCOUNT_ID = "dbid:AADropboxStandInAccount000000000000";

    private static DropboxStandIn instance;

    private final HttpServer server;
    private final Path root;
    private final Object fileLock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> revs = new HashMap<>();
    private final AtomicLong revCounter = new AtomicLong();

    /** Lifetime of the access tokens that the sign-in grants (Dropbox: 4 hours). */
    private static final long TOKEN_LIFETIME_SECONDS = 14400;

    private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
    private final AtomicInteger refreshes = new AtomicInteger();
    private final AtomicInteger codeExchanges = new AtomicInteger();

    private DropboxStandIn() throws IOException {
        root = Files.createTempDirectory("dropbox-standin");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "dropbox-standin");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static synchronized DropboxStandIn start() {
        if (instance == null) {
            try {
                instance = new DropboxStandIn();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /** "127.0.0.1:PORT", the value for the preference {@value #HOST_SETTING}. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The folder holding the account's files: Dropbox path "/a/b" is folder().resolve("a/b"). */
    public Path folder() {
        return root;
    }

    /** Preference key and value that point the app's Dropbox SDK here. */
    public Map<String, String> settings() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(HOST_SETTING, host());
        return m;
    }

    /**
     * Grants a token pair without the sign-in pages, as the code exchange would, and returns it
     * as the JSON that DbxCredential.Writer writes (the form of the preference dropbox_token).
     * A lifetime of 0 or less gives a token that is already expired, here and for the SDK.
     */
    public String credential(String appKey, long lifetimeSeconds) {
        String refresh = newToken("sl.r.");
        String access = newToken("sl.");
        long expiresAt = System.currentTimeMillis() + lifetimeSeconds * 1000;
        accessTokens.put(access, expiresAt);
        return "{\"access_token\":" + Json.quote(access) + ",\"expires_at\":" + expiresAt
            + ",\"refresh_token\":" + Json.quote(refresh) + ",\"app_key\":" + Json.quote(appKey) + "}";
    }

    /** The refresh token inside a JSON made by credential(). */
    public static String refreshTokenOf(String credentialJson) {
        return (String) Json.object(credentialJson).get("refresh_token");
    }

    /** Number of refresh_token grants answered so far. */
    public int refreshCount() {
        return refreshes.get();
    }

    /** Number of authorization_code grants answered so far. */
    public int codeExchangeCount() {
        return codeExchanges.get();
    }

    /** Removes every file and folder of the account. */
    public void clear() {
        synchronized (fileLock) {
            try (var walk = Files.walk(root)) {
                walk.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(root)).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            revs.clear();
        }
    }

    // ---- dispatch -------------------------------------------------------------------------

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            switch (path) {
                case "/oauth2/token": token(ex); break;
                case "/oauth2/authorize": authorize(ex); break;
                case "/1/connect": connect(ex); break;
                case "/2/files/list_folder": if (authorized(ex)) listFolder(ex); break;
                case "/2/files/create_folder": if (authorized(ex)) createFolder(ex, false); break;
                case "/2/files/create_folder_v2": if (authorized(ex)) createFolder(ex, true); break;
                case "/2/files/upload": if (authorized(ex)) upload(ex); break;
                case "/2/files/download": if (authorized(ex)) download(ex); break;
                default:
                    send(ex, 400, "text/plain; charset=utf-8",
                        ("Error in call to API function \"" + path.replaceFirst("^/2/", "")
                            + "\": Unknown API function: " + Json.quote(path)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (BadArg e) {
            send(ex, 400, "text/plain; charset=utf-8", ("Error in call to API function: " + e.getMessage())
                .getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the connection is gone
            }
        } finally {
            ex.close();
        }
    }

    private static final class BadArg extends RuntimeException {
        BadArg(String message) {
            super(message);
        }
    }

    // ---- sign-in --------------------------------------------------------------------------

    /** Android sign-in page (AuthActivity opens it in a browser): approves and goes back to the app. */
    private void connect(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String appKey = q.get("k");
        String state = q.get("state");
        String code = newToken("");
        String back = "db-" + appKey + "://1/connect?oauth_token=" + enc("oauth2code:")
            + "&oauth_token_secret=" + enc(code) + "&uid=" + enc(ACCOUNT_UID) + "&state=" + enc(state);
        redirect(ex, back);
    }

    /** Web sign-in page: with redirect_uri goes back there with the code, else shows the code. */
    private void authorize(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String redirectUri = q.get("redirect_uri");
        String code = newToken("");
        if (redirectUri == null) {
            send(ex, 200, "text/plain; charset=utf-8", code.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String back = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + enc(code)
            + (q.get("state") != null ? "&state=" + enc(q.get("state")) : "");
        redirect(ex, back);
    }

    /** A refresh token gets a new access token; anything else is taken as a code and gets a pair. */
    private void token(HttpExchange ex) throws IOException {
        Map<String, String> p = form(new String(body(ex), StandardCharsets.UTF_8));
        if ("refresh_token".equals(p.get("grant_type"))) {
            refreshes.incrementAndGet();
            json(ex, 200, "{\"access_token\":" + Json.quote(grantAccess()) + ",\"token_type\":\"bearer\""
                + ",\"expires_in\":" + TOKEN_LIFETIME_SECONDS + "}");
        } else {
            codeExchanges.incrementAndGet();
            json(ex, 200, "{\"access_token\":" + Json.quote(grantAccess()) + ",\"token_type\":\"bearer\""
                + ",\"expires_in\":" + TOKEN_LIFETIME_SECONDS + ",\"refresh_token\":" + Json.quote(newToken("sl.r."))
                + ",\"scope\":\"account_info.read files.content.read files.content.write files.metadata.read\""
                + ",\"uid\":" + Json.quote(ACCOUNT_UID) + ",\"account_id\":" + Json.quote(ACCOUNT_ID) + "}");
        }
    }

    private String grantAccess() {
        String access = newToken("sl.");
        accessTokens.put(access, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000);
        return access;
    }

    /** Checks the bearer token; answers 401 as Dropbox does and returns false when it fails. */
    private boolean authorized(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        Long expiresAt = token == null ? null : accessTokens.get(token);
        String tag = expiresAt == null ? "invalid_access_token"
            : expiresAt <= System.currentTimeMillis() ? "expired_access_token" : null;
        if (tag == null) return true;
        json(ex, 401, "{\"error_summary\":\"" + tag + "/...\",\"error\":{\".tag\":\"" + tag + "\"}}");
        return false;
    }

    // ---- files ----------------------------------------------------------------------------

    private void listFolder(HttpExchange ex) throws IOException {
        Map<String, Object> arg = Json.object(new String(body(ex), StandardCharsets.UTF_8));
        String path = str(arg, "path");
        boolean recursive = Boolean.TRUE.equals(arg.get("recursive"));
        StringBuilder entries = new StringBuilder();
        synchronized (fileLock) {
            Path dir = resolve(path);
            if (!Files.exists(dir)) {
                routeError(ex, "path/not_found/", "{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}");
                return;
            }
            if (!Files.isDirectory(dir)) {
                routeError(ex, "path/not_folder/", "{\".tag\":\"path\",\"path\":{\".tag\":\"not_folder\"}}");
                return;
            }
            List<Path> found = new ArrayList<>();
            if (recursive) {
                if (!dir.equals(root)) found.add(dir);
                try (var walk = Files.walk(dir)) {
                    walk.filter(p -> !p.equals(dir) && !isTemp(p)).sorted().forEach(found::add);
                }
            } else {
                found.addAll(children(dir));
            }
            for (Path p : found) {
                if (entries.length() > 0) entries.append(',');
                entries.append(metadata(p, true));
            }
        }
        String cursor = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(("list:" + path).getBytes(StandardCharsets.UTF_8));
        // Dropbox pages large listings: it sets has_more and hands out a cursor for
        // list_folder/continue. Here every entry comes in this one answer, and the cursor only
        // encodes the listed path. No continue endpoint is dispatched, and the "limit" argument is
        // not read.
        json(ex, 200, "{\"entries\":[" + entries + "],\"cursor\":" + Json.quote(cursor) + ",\"has_more\":false}");
    }

    private void createFolder(HttpExchange ex, boolean v2) throws IOException {
        Map<String, Object> arg = Json.object(new String(body(ex), StandardCharsets.UTF_8));
        String path = str(arg, "path");
        String meta;
        synchronized (fileLock) {
            Path dir = resolve(path);
            if (dir.equals(root)) throw new BadArg("path: the root folder can't be created");
            if (Files.exists(dir)) {
                String kind = Files.isDirectory(dir) ? "folder" : "file";
                routeError(ex, "path/conflict/" + kind + "/",
                    "{\".tag\":\"path\",\"path\":{\".tag\":\"conflict\",\"conflict\":{\".tag\":\"" + kind + "\"}}}");
                return;
            }
            if (!parentsAreFolders(dir)) {
                routeError(ex, "path/conflict/file_ancestor/",
                    "{\".tag\":\"path\",\"path\":{\".tag\":\"conflict\",\"conflict\":{\".tag\":\"file_ancestor\"}}}");
                return;
            }
            Files.createDirectories(dir);
            meta = metadata(dir, false);
        }
        json(ex, 200, v2 ? "{\"metadata\":" + meta + "}" : meta);
    }

    private void upload(HttpExchange ex) throws IOException {
        Map<String, Object> arg = apiArg(ex);
        String path = str(arg, "path");
        Object mode = arg.getOrDefault("mode", "add");
        String modeTag = mode instanceof Map ? String.valueOf(((Map<?, ?>) mode).get(".tag")) : String.valueOf(mode);
        boolean autorename = Boolean.TRUE.equals(arg.get("autorename"));
        // Dropbox's files/upload refuses requests larger than 150 MB, which need upload sessions
        // instead. No size limit is checked here, and the "strict_conflict" and "mute" arguments
        // are not read.
        byte[] data = body(ex);
        String meta;
        synchronized (fileLock) {
            Path file = resolve(path);
            if (file.equals(root)) throw new BadArg("path: a file can't be the root folder");
            if (!parentsAreFolders(file)) {
                writeFailed(ex, "file_ancestor");
                return;
            }
            if (Files.isDirectory(file)) {
                if (!autorename) {
                    writeFailed(ex, "folder");
                    return;
                }
                file = freeName(file);
            } else if (Files.exists(file)) {
                boolean same = java.util.Arrays.equals(Files.readAllBytes(file), data);
                boolean conflict;
                switch (modeTag) {
                    case "overwrite": conflict = false; break;
                    case "update": conflict = !String.valueOf(((Map<?, ?>) mode).get("update")).equals(rev(file)); break;
                    default: conflict = true;
                }
                if (conflict && same) {
                    json(ex, 200, metadata(file, false));
                    return;
                }
                if (conflict) {
                    if (!autorename) {
                        writeFailed(ex, "file");
                        return;
                    }
                    file = freeName(file);
                }
            }
            Files.createDirectories(file.getParent());
            Path tmp = Files.createTempFile(file.getParent(), ".upload", ".tmp");
            Files.write(tmp, data);
            Object clientModified = arg.get("client_modified");
            if (clientModified instanceof String) {
                Files.setLastModifiedTime(tmp, FileTime.from(Instant.parse((String) clientModified)));
            }
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            revs.put(lower(file), String.format("%09x%05x", System.currentTimeMillis(), revCounter.incrementAndGet() & 0xfffff));
            meta = metadata(file, false);
        }
        json(ex, 200, meta);
    }

    private void download(HttpExchange ex) throws IOException {
        Map<String, Object> arg = apiArg(ex);
        String path = str(arg, "path");
        byte[] data;
        String meta;
        synchronized (fileLock) {
            Path file = resolve(path);
            if (!Files.exists(file)) {
                routeError(ex, "path/not_found/", "{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}");
                return;
            }
            if (Files.isDirectory(file)) {
                routeError(ex, "path/not_file/", "{\".tag\":\"path\",\"path\":{\".tag\":\"not_file\"}}");
                return;
            }
            data = Files.readAllBytes(file);
            meta = metadata(file, false);
        }
        ex.getResponseHeaders().set("Dropbox-API-Result", asciiJson(meta));
        send(ex, 200, "application/octet-stream", data);
    }

    private void writeFailed(HttpExchange ex, String conflict) throws IOException {
        routeError(ex, "path/conflict/" + conflict + "/",
            "{\".tag\":\"path\",\"reason\":{\".tag\":\"conflict\",\"conflict\":{\".tag\":\"" + conflict + "\"}},"
                + "\"upload_session_id\":" + Json.quote(newToken("")) + "}");
    }

    private void routeError(HttpExchange ex, String summary, String error) throws IOException {
        json(ex, 409, "{\"error_summary\":" + Json.quote(summary) + ",\"error\":" + error + "}");
    }

    // ---- the folder -----------------------------------------------------------------------

    /** Dropbox path to file: "" and "/" are the root; each name matches ignoring case. */
    private Path resolve(String path) throws IOException {
        if (path.startsWith("id:") || path.startsWith("rev:") || path.startsWith("ns:")) {
            throw new BadArg("path: only plain paths are supported here: " + path);
        }
        if (!path.isEmpty() && !path.startsWith("/")) throw new BadArg("path: must start with '/': " + path);
        Path p = root;
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            if (name.equals(".") || name.equals("..")) throw new BadArg("path: malformed path " + path);
            Path next = p.resolve(name);
            if (Files.isDirectory(p) && !Files.exists(next)) {
                for (Path child : children(p)) {
                    if (child.getFileName().toString().equalsIgnoreCase(name)) {
                        next = child;
                        break;
                    }
                }
            }
            p = next;
        }
        return p;
    }

    private List<Path> children(Path dir) throws IOException {
        List<Path> list = new ArrayList<>();
        try (DirectoryStream<Path> s = Files.newDirectoryStream(dir)) {
            for (Path c : s) if (!isTemp(c)) list.add(c);
        }
        list.sort(Comparator.comparing(c -> c.getFileName().toString().toLowerCase(Locale.ROOT)));
        return list;
    }

    private static boolean isTemp(Path p) {
        String n = p.getFileName().toString();
        return n.startsWith(".upload") && n.endsWith(".tmp");
    }

    private boolean parentsAreFolders(Path p) {
        for (Path q = p.getParent(); q != null && !q.equals(root); q = q.getParent()) {
            if (Files.exists(q) && !Files.isDirectory(q)) return false;
        }
        return true;
    }

    /** "name (1).ext", "name (2).ext", … : the first one not taken. */
    private static Path freeName(Path file) {
        String name = file.getFileName().toString();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; ; n++) {
            Path candidate = file.resolveSibling(base + " (" + n + ")" + ext);
            if (!Files.exists(candidate)) return candidate;
        }
    }

    private String display(Path p) {
        StringBuilder b = new StringBuilder();
        for (Path part : root.relativize(p)) b.append('/').append(part);
        return b.toString();
    }

    private String lower(Path p) {
        return display(p).toLowerCase(Locale.ROOT);
    }

    private String rev(Path file) throws IOException {
        String rev = revs.get(lower(file));
        return rev != null ? rev : String.format("%09x%05x", Files.getLastModifiedTime(file).toMillis(), 0);
    }

    private String metadata(Path p, boolean tagged) throws IOException {
        String display = display(p);
        String common = "\"name\":" + Json.quote(p.getFileName().toString())
            + ",\"path_lower\":" + Json.quote(display.toLowerCase(Locale.ROOT))
            + ",\"path_display\":" + Json.quote(display)
            + ",\"id\":" + Json.quote("id:" + base64Url(sha256(display.toLowerCase(Locale.ROOT)
                .getBytes(StandardCharsets.UTF_8))).substring(0, 22));
        if (Files.isDirectory(p)) {
            return "{" + (tagged ? "\".tag\":\"folder\"," : "") + common + "}";
        }
        // Dropbox sets server_modified to the time its server stored the file, which can differ
        // from client_modified. Here both are the file's modification time, which is set from the
        // upload's client_modified when the upload gives one.
        String time = Instant.ofEpochMilli(Files.getLastModifiedTime(p).toMillis()).truncatedTo(ChronoUnit.SECONDS).toString();
        return "{" + (tagged ? "\".tag\":\"file\"," : "") + common
            + ",\"client_modified\":" + Json.quote(time) + ",\"server_modified\":" + Json.quote(time)
            + ",\"rev\":" + Json.quote(rev(p)) + ",\"size\":" + Files.size(p)
            + ",\"is_downloadable\":true,\"content_hash\":" + Json.quote(contentHash(p)) + "}";
    }

    /** Dropbox's content hash: SHA-256 over the SHA-256 of each 4 MiB block. */
    private static String contentHash(Path file) throws IOException {
        MessageDigest overall = digest();
        try (InputStream in = Files.newInputStream(file)) {
            byte[] block = new byte[4 * 1024 * 1024];
            while (true) {
                int n = in.readNBytes(block, 0, block.length);
                if (n <= 0) break;
                MessageDigest d = digest();
                d.update(block, 0, n);
                overall.update(d.digest());
                if (n < block.length) break;
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : overall.digest()) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    // ---- helpers --------------------------------------------------------------------------

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(byte[] data) {
        return digest().digest(data);
    }

    private static String base64Url(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    private String newToken(String prefix) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return prefix + base64Url(b);
    }

    private static String str(Map<String, Object> arg, String key) {
        Object v = arg.get(key);
        if (!(v instanceof String)) throw new BadArg("missing required field '" + key + "'");
        return (String) v;
    }

    /** The JSON argument of a content call: header Dropbox-API-Arg, or query parameter arg. */
    private static Map<String, Object> apiArg(HttpExchange ex) {
        String arg = ex.getRequestHeaders().getFirst("Dropbox-API-Arg");
        if (arg == null) arg = form(ex.getRequestURI().getRawQuery()).get("arg");
        if (arg == null) throw new BadArg("missing Dropbox-API-Arg");
        try {
            return Json.object(arg);
        } catch (IllegalArgumentException e) {
            throw new BadArg("could not decode input as JSON: " + e.getMessage());
        }
    }

    /** Re-escapes a JSON text so that it is plain ASCII, as a header value must be. */
    private static String asciiJson(String json) {
        StringBuilder b = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            m.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/plain; charset=utf-8", location.getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("X-Dropbox-Request-Id", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
