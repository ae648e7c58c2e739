// A stand-in for the feedback SDK's server (Configuration.serverURL), which these machines can't
// reach. It runs on this machine (loopback only) and answers what the SDK's ApiAdapter sends:
// POST /login checks the tester's email and password against the testers it holds and answers a
// status, a new session key, its test cycles and its bootstrap; POST /messages keeps each packet's
// messages under its session key, gives each issue's attachments upload URLs on itself and answers
// BAD_SESSION for a key it never gave; PUT /uploads/<id> keeps the bytes of an attachment. A run
// reads back what it received through logins(), packets(), messages(sessionKey) and upload(url).
// Point the SDK at it with Configuration.Builder.withServerURL(url()).
package com.norvavo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SdkServerStandIn {

    /** The account that MARKET builds and failed local sessions log in with (no password). */
    public static final String ANONYMOUS = "anonymous@vendor.example";

    final Map<String, String> testers = new LinkedHashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>();
    final List<JSONObject> logins = new ArrayList<>();
    final List<JSONObject> packets = new ArrayList<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final Map<String, Boolean> uploadUrls = new LinkedHashMap<>();
    /** What each login hands over: {"id", "name"} test cycles and the bootstrap. */
    public JSONArray testCycles = new JSONArray();
    public JSONObject bootstrap = new JSONObject();

    HttpServer server;
    int port;

    /** A tester who may log in with this password. */
    public synchronized SdkServerStandIn tester(String email, String password) {
        testers.put(email.toLowerCase(), password);
        return this;
    }

    /** Starts on the port given (0: any free one) of 127.0.0.1; start it again on port() after stop(). */
    public SdkServerStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        return this;
    }

    /** The server goes down: calls are refused until it starts again. What it received stays. */
    public void stop() {
        server.stop(0);
    }

    public int port() {
        return port;
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public synchronized List<JSONObject> logins() {
        return new ArrayList<>(logins);
    }

    public synchronized List<JSONObject> packets() {
        return new ArrayList<>(packets);
    }

    /** The messages of every packet received for the session, in the order they came. */
    public synchronized List<JSONObject> messages(String sessionKey) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject packet : packets) {
            if (sessionKey.equals(packet.optString("session_key"))) {
                JSONArray messages = packet.optJSONArray("messages");
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    result.add(messages.optJSONObject(i));
                }
            }
        }
        return result;
    }

    /** The user a session key was given to. */
    public synchronized String user(String sessionKey) {
        return sessions.get(sessionKey);
    }

    /** The bytes put to an upload URL that this server handed out; null before they arrive. */
    public synchronized byte[] upload(String url) {
        return uploads.get(url);
    }

    public synchronized List<String> uploadUrls() {
        return new ArrayList<>(uploadUrls.keySet());
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = read(exchange.getRequestBody());
        try {
            if ("POST".equals(method) && "/login".equals(path)) {
                reply(exchange, 200, login(new JSONObject(text(body))));
            } else if ("POST".equals(method) && "/messages".equals(path)) {
                reply(exchange, 200, messages(new JSONObject(text(body))));
            } else if ("PUT".equals(method) && path.startsWith("/uploads/") && putUpload(url() + path, body)) {
                reply(exchange, 200, new JSONObject().put("status", "OK"));
            } else {
                reply(exchange, 404, new JSONObject().put("status", "NOT_FOUND"));
            }
        } catch (JSONException e) {
            reply(exchange, 400, null);
        }
    }

    synchronized JSONObject login(JSONObject request) throws JSONException {
        logins.add(request);
        String email = request.optString("email").trim().toLowerCase();
        String password = request.optString("password");
        String expected = email.isEmpty() || ANONYMOUS.equals(email) ? "" : testers.get(email);
        if (expected == null || !expected.equals(password)) {
            return new JSONObject().put("status", "BAD_CREDENTIALS");
        }
        String sessionKey = UUID.randomUUID().toString();
        sessions.put(sessionKey, email.isEmpty() ? ANONYMOUS : email);
        return new JSONObject().put("status", "OK").put("session_key", sessionKey)
                .put("test_cycles", testCycles).put("bootstrap", bootstrap);
    }

    synchronized JSONObject messages(JSONObject packet) throws JSONException {
        if (!sessions.containsKey(packet.optString("session_key"))) {
            return new JSONObject().put("status", "BAD_SESSION");
        }
        packets.add(packet);
        JSONObject urls = new JSONObject();
        JSONArray messages = packet.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            JSONArray attachments = message.optJSONArray("attachments");
            if (attachments != null && attachments.length() > 0) {
                JSONArray issueUrls = new JSONArray();
                for (int j = 0; j < attachments.length(); j++) {
                    String url = url() + "/uploads/" + UUID.randomUUID();
                    uploadUrls.put(url, true);
                    issueUrls.put(url);
                }
                urls.put(message.getString("issue_id"), issueUrls);
            }
        }
        return new JSONObject().put("status", "OK").put("upload_urls", urls);
    }

    synchronized boolean putUpload(String url, byte[] bytes) {
        if (!uploadUrls.containsKey(url)) {
            return false;
        }
        uploads.put(url, bytes);
        return true;
    }

    static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] bytes = (answer == null ? "" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
