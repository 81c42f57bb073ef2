/*
 * Stand-in for the conference's JSON-RPC server, for trying the app and for its tests. Not part of
 * the app. JDK HttpServer + org.json (from android-all); binds the loopback address only.
 *
 *   POST /jsonrpc              JSON-RPC 1.0 call {"id", "method", "params": [...]} -> {"id", "result", "error"}
 *   POST /upload/<ticket>      multipart/form-data upload (parts photo, comment, rotation) to a URL that
 *                              contributePhoto / contributeAttendeePhoto handed out; each URL takes one upload
 *   GET  /photos/<id>          an uploaded image
 *   GET  /uploads              what was uploaded (JSON, without the bytes)
 *   GET or POST /files/<path>  plain files from the files folder (map images, documents, default photos)
 *
 * Start: java -cp <test classes>:<android-all jar> standin.StandInServer PORT USERS_JSON [FILES_FOLDER]
 * (see stubs/server/README.md). State lives in memory; the users file is only read.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** The attendee fields that saveSettingsAssociative may change and getSettings returns. */
    private static final List<String> SETTING_KEYS = Collections.unmodifiableList(Arrays.asList(
            "allowEmail", "allowMessage", "allowPhone", "twitterUsername", "linkedInUrl", "aribaExchangeUsername"));

    private static final int MAX_UPLOAD_BYTES = 20 * 1024 * 1024;

    /** One stored upload. */
    public static final class Upload {
        public final String id;
        public final String username;
        /** true for contributeAttendeePhoto (the user's profile photo), false for contributePhoto. */
        public final boolean attendeePhoto;
        public final String comment;
        public final int rotation;
        public final String fileName;
        public final String contentType;
        /** Where the image is served: /photos/<id> on this server. */
        public final String path;
        private final byte[] bytes;

        Upload(String id, String username, boolean attendeePhoto, String comment, int rotation,
               String fileName, String contentType, byte[] bytes) {
            this.id = id;
            this.username = username;
            this.attendeePhoto = attendeePhoto;
            this.comment = comment;
            this.rotation = rotation;
            this.fileName = fileName;
            this.contentType = contentType;
            this.path = "/photos/" + id;
            this.bytes = bytes;
        }

        public byte[] bytes() {
            return bytes.clone();
        }
    }

    /** An upload URL handed out and not yet used. */
    private static final class Ticket {
        final String username;
        final boolean attendeePhoto;

        Ticket(String username, boolean attendeePhoto) {
            this.username = username;
            this.attendeePhoto = attendeePhoto;
        }
    }

    /** A call whose params do not fit its method (JSON-RPC error -32602). */
    private static final class InvalidParams extends Exception {
        private static final long serialVersionUID = 1L;

        InvalidParams(String message) {
            super(message);
        }
    }

    private final HttpServer http;
    private final File usersFile;
    private final Path filesDir;
    private volatile boolean verbose;

    // Guarded by this.
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private int uploadCount;

    /**
     * Reads the users and binds 127.0.0.1:port (0 picks a free port); call start() to serve.
     *
     * @param filesDir folder served under /files/; may be null
     */
    public StandInServer(int port, File usersFile, File filesDir) throws IOException {
        this.usersFile = usersFile;
        this.filesDir = filesDir == null ? null : filesDir.toPath().toAbsolutePath().normalize();
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "StandInServer");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/jsonrpc", this::handleJsonRpc);
        http.createContext("/upload/", this::handleUpload);
        http.createContext("/photos/", this::handlePhoto);
        http.createContext("/uploads", this::handleUploadList);
        http.createContext("/files/", this::handleFile);
        http.createContext("/", exchange -> send(exchange, 404, "text/plain; charset=utf-8",
                bytes("Not found. The JSON-RPC endpoint is POST /jsonrpc.\n")));
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The URL for Globals.APPLICATION.WEB_SERVICE_URL. */
    public String jsonRpcUrl() {
        return baseUrl() + "/jsonrpc";
    }

    /** Prints one line per request to stdout. */
    private void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Back to the users file as written: drops tokens, upload URLs, uploads, changed passwords and settings. */
    public synchronized void reset() throws IOException {
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(usersFile.toPath()), StandardCharsets.UTF_8));
            users.clear();
            JSONArray list = data.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject user = list.getJSONObject(i);
                for (String key : new String[]{"username", "password", "email"}) {
                    if (user.optString(key, "").isEmpty()) {
                        throw new IOException(usersFile + ": user " + i + " has no " + key);
                    }
                }
                if (user.getJSONObject("attendee").optString("attendeeId", "").isEmpty()) {
                    throw new IOException(usersFile + ": user " + user.getString("username") + " has no attendee.attendeeId");
                }
                users.put(user.getString("username"), user);
            }
        } catch (JSONException e) {
            throw new IOException(usersFile + ": " + e.getMessage(), e);
        }
        tokens.clear();
        tickets.clear();
        uploads.clear();
    }

    // ---- read access for tests ----

    /** The user's settings as getSettings returns them, or null for an unknown user. */
    public synchronized JSONObject settingsOf(String username) {
        JSONObject user = users.get(username);
        return user == null ? null : settings(user);
    }

    /** The user's current photo as a path on this server (e.g. /photos/3), or null for an unknown user. */
    public synchronized String photoPathOf(String username) {
        JSONObject user = users.get(username);
        return user == null ? null : user.optJSONObject("attendee").optString("mediumImageUrl", "");
    }

    /** Every upload so far, oldest first. */
    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads.values());
    }

    // ---- JSON-RPC ----

    private void handleJsonRpc(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Allow", "POST");
            send(exchange, 405, "text/plain; charset=utf-8", bytes("JSON-RPC calls are POSTed.\n"));
            return;
        }
        Object id = JSONObject.NULL;
        try {
            byte[] body = readBody(exchange, MAX_UPLOAD_BYTES);
            if (body == null) {
                sendRpc(exchange, id, null, -32600, "Invalid request: larger than " + MAX_UPLOAD_BYTES + " bytes");
                return;
            }
            JSONObject call;
            try {
                call = new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                sendRpc(exchange, id, null, -32700, "Parse error: " + e.getMessage());
                return;
            }
            id = call.opt("id") == null ? JSONObject.NULL : call.opt("id");
            String method = call.optString("method", "");
            Object params = call.opt("params");
            if (method.isEmpty()) {
                sendRpc(exchange, id, null, -32600, "Invalid request: no method");
                return;
            }
            if (!(params instanceof JSONArray)) {
                sendRpc(exchange, id, null, -32602, "Invalid params: params must be an array");
                return;
            }
            JSONObject result;
            try {
                result = dispatch(method, (JSONArray) params, baseUrlOf(exchange));
            } catch (InvalidParams e) {
                sendRpc(exchange, id, null, -32602, "Invalid params: " + e.getMessage());
                return;
            }
            if (result == null) {
                sendRpc(exchange, id, null, -32601, "Method not found: " + method);
                return;
            }
            log(exchange, method + " -> " + result);
            sendRpc(exchange, id, result, 0, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendRpc(exchange, id, null, -32603, "Internal error: " + e);
        }
    }

    private void sendRpc(HttpExchange exchange, Object id, JSONObject result, int code, String message) throws IOException {
        JSONObject response = new JSONObject();
        try {
            response.put("id", id);
            response.put("result", result == null ? JSONObject.NULL : result);
            if (result == null) {
                response.put("error", new JSONObject().put("code", code).put("message", message));
                log(exchange, "error " + code + " " + message);
            } else {
                response.put("error", JSONObject.NULL);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sendJson(exchange, 200, response);
    }

    /** The method's result, or null for an unknown method. */
    private synchronized JSONObject dispatch(String method, JSONArray params, String base) throws InvalidParams {
        switch (method) {
            case "login":
                expect(params, 4, "username, password, context, getInfo");
                return login(text(params, 0), text(params, 1), "1".equals(text(params, 3)) || "true".equals(text(params, 3)), base);
            case "forgetPassword":
                expect(params, 2, "email, context");
                return forgetPassword(text(params, 0));
            case "resetPassword":
                expect(params, 3, "token, attendeeId, newPassword");
                return resetPassword(text(params, 0), text(params, 1), text(params, 2));
            case "getMyLikeMinded":
                expect(params, 2, "token, context");
                return getMyLikeMinded(text(params, 0));
            case "contributePhoto":
                expect(params, 2, "token, context");
                return contribute(text(params, 0), false, base);
            case "contributeAttendeePhoto":
                expect(params, 1, "token");
                return contribute(text(params, 0), true, base);
            case "getAttendeePhotoUrl":
                expect(params, 1, "token");
                return getAttendeePhotoUrl(text(params, 0), base);
            case "saveSettingsAssociative":
                expect(params, 2, "token, settings");
                if (!(params.opt(1) instanceof JSONObject)) {
                    throw new InvalidParams("settings must be an object");
                }
                return saveSettings(text(params, 0), (JSONObject) params.opt(1));
            case "getSettings":
                expect(params, 2, "token, context");
                return getSettings(text(params, 0));
            default:
                return null;
        }
    }

    private JSONObject login(String username, String password, boolean getInfo, String base) {
        JSONObject user = users.get(username);
        if (user == null || !user.optString("password").equals(password)) {
            return error("Invalid username or password.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, username);
        JSONObject result = new JSONObject();
        put(result, "token", token);
        if (getInfo) {
            put(result, "attendee", absoluteImages(copy(user.optJSONObject("attendee")), base));
            JSONArray schedules = user.optJSONArray("mySchedules");
            put(result, "MySchedules", schedules == null ? new JSONArray() : copy(schedules));
        }
        return result;
    }

    private JSONObject forgetPassword(String email) {
        for (JSONObject user : users.values()) {
            if (user.optString("email").equalsIgnoreCase(email.trim())) {
                return ok("Instructions to reset your password have been sent to " + user.optString("email") + ".");
            }
        }
        return error("No attendee is registered with the email address " + email + ".");
    }

    private JSONObject resetPassword(String token, String attendeeId, String newPassword) {
        JSONObject user = userOf(token);
        if (user == null) {
            return sessionExpired();
        }
        JSONObject attendee = user.optJSONObject("attendee");
        if (!attendee.optString("attendeeId").equals(attendeeId)) {
            return error("The attendee id does not match the signed-in user.");
        }
        put(user, "password", newPassword);
        put(attendee, "needPasswordChange", 0);
        return ok("Your password has been changed.");
    }

    private JSONObject getMyLikeMinded(String token) {
        JSONObject user = userOf(token);
        if (user == null) {
            return sessionExpired();
        }
        JSONArray rows = new JSONArray();
        JSONArray ids = user.optJSONArray("likeMinded");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            rows.put(new JSONArray().put(String.valueOf(ids.opt(i))));
        }
        JSONObject result = new JSONObject();
        put(result, "LikeMinded", rows);
        return result;
    }

    private JSONObject contribute(String token, boolean attendeePhoto, String base) {
        String username = token == null ? null : tokens.get(token);
        if (username == null) {
            return sessionExpired();
        }
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, new Ticket(username, attendeePhoto));
        JSONObject result = new JSONObject();
        put(result, "url", base + "/upload/" + ticket);
        return result;
    }

    private JSONObject getAttendeePhotoUrl(String token, String base) {
        JSONObject user = userOf(token);
        if (user == null) {
            return sessionExpired();
        }
        JSONObject result = new JSONObject();
        put(result, "url", absolute(user.optJSONObject("attendee").optString("mediumImageUrl", ""), base));
        return result;
    }

    private JSONObject saveSettings(String token, JSONObject settings) {
        JSONObject user = userOf(token);
        if (user == null) {
            return sessionExpired();
        }
        JSONObject attendee = user.optJSONObject("attendee");
        for (String key : SETTING_KEYS) {
            if (settings.has(key)) {
                put(attendee, key, settings.opt(key));
            }
        }
        return ok("Your settings have been saved.");
    }

    private JSONObject getSettings(String token) {
        JSONObject user = userOf(token);
        return user == null ? sessionExpired() : settings(user);
    }

    private JSONObject settings(JSONObject user) {
        JSONObject attendee = user.optJSONObject("attendee");
        JSONObject settings = new JSONObject();
        for (String key : SETTING_KEYS) {
            if (attendee.has(key)) {
                put(settings, key, attendee.opt(key));
            }
        }
        return settings;
    }

    private JSONObject userOf(String token) {
        String username = token == null ? null : tokens.get(token);
        return username == null ? null : users.get(username);
    }

    // ---- uploads and files ----

    private void handleUpload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Allow", "POST");
            sendJson(exchange, 405, error("Uploads are POSTed as multipart/form-data."));
            return;
        }
        String ticketId = exchange.getRequestURI().getPath().substring("/upload/".length());
        synchronized (this) {
            if (!tickets.containsKey(ticketId)) {
                sendJson(exchange, 404, error("Unknown or already used upload URL."));
                return;
            }
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE).matcher(contentType);
        if (!contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !boundary.find()) {
            sendJson(exchange, 400, error("Expected a multipart/form-data body with a boundary, got " + contentType + "."));
            return;
        }
        byte[] body = readBody(exchange, MAX_UPLOAD_BYTES);
        if (body == null) {
            sendJson(exchange, 413, error("The upload is larger than " + MAX_UPLOAD_BYTES + " bytes."));
            return;
        }
        Map<String, Part> parts = parseMultipart(body, boundary.group(1) != null ? boundary.group(1) : boundary.group(2));
        if (parts == null) {
            sendJson(exchange, 400, error("The multipart body is malformed."));
            return;
        }
        Part photo = parts.get("photo");
        if (photo == null || photo.content.length == 0) {
            sendJson(exchange, 400, error("The upload has no photo part (or it is empty)."));
            return;
        }
        String comment = parts.containsKey("comment") ? parts.get("comment").text() : "";
        int rotation = 0;
        if (parts.containsKey("rotation") && !parts.get("rotation").text().trim().isEmpty()) {
            try {
                rotation = (int) Math.round(Double.parseDouble(parts.get("rotation").text().trim()));
            } catch (NumberFormatException e) {
                sendJson(exchange, 400, error("The rotation must be a number of degrees, got " + parts.get("rotation").text() + "."));
                return;
            }
        }
        String fileName = photo.fileName == null ? "photo.jpg" : photo.fileName;
        String type = photo.contentType != null ? photo.contentType : contentTypeOf(fileName);

        Upload upload;
        synchronized (this) {
            Ticket ticket = tickets.remove(ticketId);
            if (ticket == null) {
                sendJson(exchange, 404, error("Unknown or already used upload URL."));
                return;
            }
            upload = new Upload(String.valueOf(++uploadCount), ticket.username, ticket.attendeePhoto, comment, rotation,
                    fileName, type, photo.content);
            uploads.put(upload.id, upload);
            JSONObject user = users.get(ticket.username);
            if (ticket.attendeePhoto && user != null) {
                JSONObject attendee = user.optJSONObject("attendee");
                for (String key : new String[]{"smallImageUrl", "mediumImageUrl", "largeImageUrl"}) {
                    if (attendee.has(key) || key.equals("mediumImageUrl")) {
                        put(attendee, key, upload.path);
                    }
                }
            }
        }
        log(exchange, "upload " + upload.id + " by " + upload.username + (upload.attendeePhoto ? " (profile photo)" : "")
                + ": " + upload.bytes.length + " bytes, rotation " + rotation + ", comment \"" + comment + "\"");
        JSONObject result = ok("Photo uploaded.");
        put(result, "id", upload.id);
        put(result, "url", baseUrlOf(exchange) + upload.path);
        sendJson(exchange, 200, result);
    }

    private void handlePhoto(HttpExchange exchange) throws IOException {
        Upload upload;
        synchronized (this) {
            upload = uploads.get(exchange.getRequestURI().getPath().substring("/photos/".length()));
        }
        if (upload == null) {
            send(exchange, 404, "text/plain; charset=utf-8", bytes("No such photo.\n"));
        } else {
            send(exchange, 200, upload.contentType, upload.bytes);
        }
    }

    private void handleUploadList(HttpExchange exchange) throws IOException {
        if (!"/uploads".equals(exchange.getRequestURI().getPath())) {
            send(exchange, 404, "text/plain; charset=utf-8", bytes("Not found.\n"));
            return;
        }
        JSONArray list = new JSONArray();
        String base = baseUrlOf(exchange);
        for (Upload upload : uploads()) {
            JSONObject row = new JSONObject();
            put(row, "id", upload.id);
            put(row, "username", upload.username);
            put(row, "attendeePhoto", upload.attendeePhoto);
            put(row, "comment", upload.comment);
            put(row, "rotation", upload.rotation);
            put(row, "fileName", upload.fileName);
            put(row, "contentType", upload.contentType);
            put(row, "size", upload.bytes.length);
            put(row, "url", base + upload.path);
            list.put(row);
        }
        JSONObject result = new JSONObject();
        put(result, "uploads", list);
        sendJson(exchange, 200, result);
    }

    /** Plain files on GET, HEAD or POST (the app downloads the map image with a POST). */
    private void handleFile(HttpExchange exchange) throws IOException {
        readBody(exchange, MAX_UPLOAD_BYTES);
        Path file = null;
        if (filesDir != null) {
            Path candidate = filesDir.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
            if (candidate.startsWith(filesDir) && Files.isRegularFile(candidate)) {
                file = candidate;
            }
        }
        if (file == null) {
            send(exchange, 404, "text/plain; charset=utf-8", bytes("No such file.\n"));
            return;
        }
        log(exchange, "file " + file);
        send(exchange, 200, contentTypeOf(file.getFileName().toString()), Files.readAllBytes(file));
    }

    private static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] content;

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    /** Parts by name, or null when the body does not follow RFC 7578 with this boundary. */
    private static Map<String, Part> parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            return null;
        }
        pos += delimiter.length;
        while (true) {
            if (pos + 2 <= body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return parts;
            }
            // Skip transport padding and the CRLF after the delimiter.
            while (pos < body.length && (body[pos] == ' ' || body[pos] == '\t')) {
                pos++;
            }
            if (pos + 2 > body.length || body[pos] != '\r' || body[pos + 1] != '\n') {
                return null;
            }
            pos += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headersEnd < 0) {
                return null;
            }
            Part part = new Part();
            for (String line : new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (header.equals("content-disposition")) {
                    part.name = parameter(value, "name");
                    part.fileName = parameter(value, "filename");
                } else if (header.equals("content-type")) {
                    part.contentType = value;
                }
            }
            int contentStart = headersEnd + 4;
            int contentEnd = indexOf(body, nextDelimiter, contentStart);
            if (contentEnd < 0 || part.name == null) {
                return null;
            }
            part.content = Arrays.copyOfRange(body, contentStart, contentEnd);
            parts.put(part.name, part);
            pos = contentEnd + nextDelimiter.length;
        }
    }

    private static String parameter(String headerValue, String name) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "=(?:\"([^\"]*)\"|([^;\\s]*))", Pattern.CASE_INSENSITIVE)
                .matcher(headerValue);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- helpers ----

    /** http://<the Host the client used>, so URLs handed out work from wherever the client connected. */
    private String baseUrlOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl() : "http://" + host;
    }

    private static String absolute(String url, String base) {
        return url != null && url.startsWith("/") ? base + url : url;
    }

    private static JSONObject absoluteImages(JSONObject attendee, String base) {
        for (String key : new String[]{"smallImageUrl", "mediumImageUrl", "largeImageUrl"}) {
            if (attendee.has(key)) {
                put(attendee, key, absolute(attendee.optString(key), base));
            }
        }
        return attendee;
    }

    private static void expect(JSONArray params, int count, String names) throws InvalidParams {
        if (params.length() != count) {
            throw new InvalidParams("expected " + count + " (" + names + "), got " + params.length());
        }
    }

    private static String text(JSONArray params, int index) throws InvalidParams {
        Object value = params.opt(index);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            throw new InvalidParams("param " + index + " must be a string");
        }
        return String.valueOf(value);
    }

    private static JSONObject ok(String message) {
        JSONObject result = new JSONObject();
        put(result, "isOk", message);
        return result;
    }

    private static JSONObject error(String message) {
        JSONObject result = new JSONObject();
        put(result, "isError", message);
        return result;
    }

    private static JSONObject sessionExpired() {
        return error("Your session has expired. Please log in again.");
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject copy(JSONObject object) {
        try {
            return object == null ? null : new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray copy(JSONArray array) {
        try {
            return new JSONArray(array.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentTypeOf(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "pdf": return "application/pdf";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The whole request body, or null when it is longer than limit. */
    private static byte[] readBody(HttpExchange exchange, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (out.size() + n > limit) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", bytes(body.toString()));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void log(HttpExchange exchange, String what) {
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + ": " + what);
        }
    }

    /** args: PORT USERS_JSON [FILES_FOLDER] (the files folder defaults to "files" beside the users file). */
    public static void main(String[] args) throws IOException {
        if (args.length < 2 || args.length > 3) {
            System.err.println("usage: standin.StandInServer PORT USERS_JSON [FILES_FOLDER]");
            System.exit(2);
        }
        File usersFile = new File(args[1]);
        File filesDir = args.length > 2 ? new File(args[2]) : new File(usersFile.getAbsoluteFile().getParentFile(), "files");
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), usersFile, filesDir);
        server.setVerbose(true);
        server.start();
        System.out.println("Stand-in conference server: " + server.jsonRpcUrl() + " (users " + usersFile
                + ", files " + filesDir + " under " + server.baseUrl() + "/files/)");
    }
}
