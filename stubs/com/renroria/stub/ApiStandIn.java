// A stand-in for the app's REST API (RenroRiaRestClient.BASE_URL), which these machines can't reach.
// It runs on this machine (loopback only), keeps its data in memory and answers the account endpoints
// of RenroRiaApiService in the JSON that the app's models read and write: PascalCase keys, lists in
// the shape that Data reads, and the token that /accesstokens/login hands out checked on the
// X-VV-Access-Token header. Upload URLs it hands out point at itself (/blobs/...), keep the bytes
// PUT to them and serve them back. Each area's endpoints are added where the constructor says.
// Point the app at it with -Drenroria.api.url=<url()>.
package com.renroria.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiStandIn {

    // JSON keys, as the app's models name them (@SerializedName). User, AccessTokenRequest,
    // GoogleLoginModel and EmailAddress all carry an email under "EmailAddress".
    static final String LIST = "List";
    static final String USER_ID = "UserId";
    static final String EMAIL = "EmailAddress";
    static final String PASSWORD = "Password";
    static final String VERIFIED = "IsVerified";
    static final String DATE_ENTERED = "DateEntered";
    static final String NATIONWIDE = "HasNationwide";
    static final String ADDRESS = "Address";
    static final String ADDRESS_ID = "AddressId";
    static final String EMAIL_ADDRESS_ID = "EmailAddressId";
    static final String TOKEN = "AccessTokenId";
    static final String TOKEN_USER = "User";
    static final String OLD_PASSWORD = "OldPassword";
    static final String NEW_PASSWORD = "NewPassword";
    static final String HEADER_TOKEN = "X-VV-Access-Token";
    // the stand-in's own keys: each account's referral code and the code it used, each feedback's id
    static final String REFERRAL_CODE = "ReferralCode";
    static final String REFERRED_BY = "ReferredBy";
    static final String FEEDBACK_ID = "FeedbackId";
    // what a user's update leaves alone: these change only through their own endpoints
    static final List<String> SERVER_KEYS = Arrays.asList(USER_ID, PASSWORD, VERIFIED, DATE_ENTERED, NATIONWIDE, REFERRAL_CODE, REFERRED_BY);
    // NationwideInsurance.ID
    static final int NATIONWIDE_ID = 1;

    /** A reply other than 200: its status and the message sent with it. */
    static class Reply extends Exception {
        final int status;

        Reply(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request, as a handler sees it. */
    static class Call {
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        JsonElement body;
        String token;
        com.sun.net.httpserver.Headers headers;
        int userId;

        JsonObject object() throws Reply {
            if (body == null || !body.isJsonObject()) {
                throw new Reply(400, "A JSON object is required");
            }
            return body.getAsJsonObject();
        }

        int id(String name) throws Reply {
            try {
                return Integer.parseInt(name.startsWith("?") ? query.get(name.substring(1)) : path.get(name));
            } catch (NumberFormatException e) {
                throw new Reply(400, "Not a number: " + name);
            }
        }
    }

    interface Handler {
        JsonElement handle(Call call) throws Reply;
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean open;
        final Handler handler;

        Route(String method, String template, boolean open, Handler handler) {
            this.method = method;
            this.open = open;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex + "/?", Pattern.CASE_INSENSITIVE);
        }
    }

    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;

    // the data, all in memory
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> verificationCodes = new HashMap<>();
    final Map<String, JsonArray> lists = new HashMap<>();
    private final Map<Integer, JsonObject> preferences = new HashMap<>();
    // the Facebook tokens that a run handed in, and whose they are
    private final Map<String, JsonObject> facebookPeople = new HashMap<>();
    final JsonObject constants = constants();
    // provider 1 is the one the app names (NationwideInsurance); /insuranceproviders answers these
    private final JsonArray insuranceProviders =
            entities("Nationwide Pet Insurance", "Companion Care Insurance", "Four Paws Cover");
    private int nextId = 1;

    public ApiStandIn() {
        // users
        route("POST", "/users", true, this::signUp);
        route("GET", "/users/{userId}", false, c -> user(c.userId));
        route("PUT", "/users/{userId}", false, this::updateUser);
        route("DELETE", "/users/{userId}", false, this::deleteUser);
        route("PUT", "/users/{userId}/password", false, this::changePassword);
        route("PUT", "/users/{userId}/Verification", false, c -> sendVerification(c.userId));
        route("GET", "/verification", true, this::verify);
        route("PUT", "/users/{userId}/referrals/{referralCode}", false, this::useReferralCode);
        // access tokens
        route("POST", "/accesstokens/login", true, this::login);
        route("POST", "/accesstokens", true, this::newToken);
        route("POST", "/firebaseauth", true, this::googleLogin);
        // email addresses, addresses, preferences, feedback, pets
        route("GET", "/users/{userId}/emailaddresses", false, c -> data(list(c.userId, "emailaddresses")));
        route("POST", "/users/{userId}/emailaddresses", false, c -> saveEmail(c, 0));
        route("PUT", "/users/{userId}/emailaddresses/{emailAddressId}", false, c -> saveEmail(c, c.id("emailAddressId")));
        route("DELETE", "/users/{userId}/emailaddresses", false, c -> remove(c.userId, "emailaddresses", EMAIL_ADDRESS_ID, c.id("?emailId")));
        route("POST", "/users/{userId}/addresses", false, c -> saveAddress(c, 0));
        route("PUT", "/users/{userId}/addresses/{addressId}", false, c -> saveAddress(c, c.id("addressId")));
        route("GET", "/users/{userId}/petownerpreference", false, c -> preferences.getOrDefault(c.userId, DEFAULT_PREFERENCES));
        route("PUT", "/users/{userId}/petownerpreference", false, this::savePreferences);
        route("POST", "/users/{userId}/feedback", false, c -> add(c.userId, "feedback", FEEDBACK_ID, c.object().deepCopy()));
        route("GET", "/users/{userId}/feedback", false, c -> data(list(c.userId, "feedback")));
        collection("/users/{userId}/pets", "PetId");
        // the user's vets: UserVet.getId() is its "PracticeId", which the app reads, removes and looks up by
        collection("/users/{userId}/vets", "PracticeId");
        // constants
        route("GET", "/constants", true, c -> constants);
        route("GET", "/insuranceproviders", true, c -> data(insuranceProviders));
        // each other area's endpoints: a class of this package beside this one, one line here
        MainScreenApi.routes(this);
        VetsApi.routes(this);
        AppointmentsApi.routes(this);
        RecordsApi.routes(this);
        FamilyApi.routes(this);
        RemindersApi.routes(this);
        PetsApi.routes(this);
    }

    /**
     * A per-user list under this path, with its five endpoints: list (as Data), one, create (which
     * gives the item its id under idKey), update and delete. Its key in {@link #lists} is the path
     * with the values of the call, less "/users/": "3/pets", "3/pets/7/notes".
     */
    void collection(String template, String idKey) {
        String one = template + "/{" + idKey + "}";
        route("GET", template, false, c -> data(items(c, template)));
        route("POST", template, false, c -> add(items(c, template), c.userId, idKey, c.object().deepCopy()));
        route("GET", one, false, c -> find(items(c, template), idKey, c.id(idKey)));
        route("PUT", one, false, c -> replace(find(items(c, template), idKey, c.id(idKey)), c.object(), idKey));
        route("DELETE", one, false, c -> {
            items(c, template).remove(find(items(c, template), idKey, c.id(idKey)));
            return null;
        });
    }

    /** The list that a call to a collection's path names. */
    JsonArray items(Call c, String template) {
        String key = template.replaceFirst("^/users/", "").toLowerCase();
        for (Map.Entry<String, String> value : c.path.entrySet()) {
            key = key.replace("{" + value.getKey().toLowerCase() + "}", value.getValue());
        }
        return list(key);
    }

    /**
     * Puts in an item as a vet's system or another outside party would (practice records, vet
     * reminders, preloaded pets, the user's client vets): name is the list's path under the user,
     * such as "vets" or "pets/7/labresults". Answers the item with its id.
     */
    public synchronized JsonObject seed(int userId, String name, String idKey, String json) {
        return add(list(userId, name), userId, idKey, JsonParser.parseString(json).getAsJsonObject());
    }

    /** Adds an endpoint; the issues of the other areas add theirs the same way. */
    void route(String method, String template, boolean open, Handler handler) {
        routes.add(new Route(method, template, open, handler));
    }

    /** Adds an endpoint ahead of one that a collection registered for the same path. */
    void routeFirst(String method, String template, Handler handler) {
        routes.add(0, new Route(method, template, false, handler));
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn standIn = new ApiStandIn();
        standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(standIn.url());
    }

    /** Starts on the loopback address; port 0 takes a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.createContext(BLOBS, this::blob);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL, to be given to the app as renroria.api.url. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    // uploads: an attachment's upload URL points here; the bytes PUT to it are kept and served back

    static final String BLOBS = "/blobs/";
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final Map<String, String> blobTypes = new HashMap<>();

    /** A new upload URL on this server, for an attachment's answer. */
    String blobUrl() {
        return url() + BLOBS + UUID.randomUUID();
    }

    /** The bytes uploaded to this URL, or null. */
    public synchronized byte[] blob(String url) {
        return blobs.get(url.substring(url.indexOf(BLOBS)));
    }

    private synchronized void blob(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = null;
        int status = 200;
        if ("PUT".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(exchange.getRequestBody(), body);
            blobs.put(path, body.toByteArray());
            blobTypes.put(path, exchange.getRequestHeaders().getFirst("Content-Type"));
            status = 201;
        } else if ((bytes = blobs.get(path)) == null) {
            status = 404;
        } else if (blobTypes.get(path) != null) {
            exchange.getResponseHeaders().set("Content-Type", blobTypes.get(path));
        }
        exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    // the HTTP side

    private synchronized void exchange(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            answer = dispatch(exchange);
            if (answer == null) {
                status = 204;
            }
        } catch (Reply reply) {
            status = reply.status;
            JsonObject message = new JsonObject();
            message.addProperty("Message", reply.getMessage());
            answer = message;
        } catch (RuntimeException e) {
            status = 400;
            JsonObject message = new JsonObject();
            message.addProperty("Message", String.valueOf(e.getMessage()));
            answer = message;
        }
        byte[] bytes = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement dispatch(HttpExchange exchange) throws Reply, IOException {
        String path = exchange.getRequestURI().getPath();
        boolean known = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            known = true;
            if (!route.method.equals(exchange.getRequestMethod())) {
                continue;
            }
            Call call = new Call();
            for (int i = 0; i < route.names.size(); i++) {
                call.path.put(route.names.get(i), decode(m.group(i + 1)));
            }
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    call.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String text = read(exchange.getRequestBody());
            call.body = text.trim().isEmpty() ? null : JsonParser.parseString(text);
            call.token = exchange.getRequestHeaders().getFirst(HEADER_TOKEN);
            call.headers = exchange.getRequestHeaders();
            if (!route.open) {
                Integer holder = call.token == null ? null : tokens.get(call.token);
                if (holder == null || !users.containsKey(holder)) {
                    throw new Reply(401, "A valid access token is required");
                }
                call.userId = holder;
                if (call.path.containsKey("userId") && call.id("userId") != holder) {
                    throw new Reply(403, "The access token belongs to another user");
                }
            }
            return route.handler.handle(call);
        }
        throw new Reply(known ? 405 : 404, "No such endpoint: " + exchange.getRequestMethod() + " " + path);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    // users and access tokens

    private JsonElement signUp(Call c) throws Reply {
        JsonObject user = c.object().deepCopy();
        String email = text(user, EMAIL);
        String password = text(user, PASSWORD);
        if (email.isEmpty() || password.isEmpty()) {
            throw new Reply(400, "An email and a password are required");
        }
        if (emailInUse(email, null)) {
            throw new Reply(409, "The email is already in use");
        }
        user.remove(PASSWORD);
        int id = newAccount(user, false);
        passwords.put(id, password);
        sendVerification(id);
        return user(id);
    }

    /** Keeps a new account; one that Facebook or Google vouches for is verified from the start. */
    private int newAccount(JsonObject user, boolean verified) {
        int id = nextId++;
        user.addProperty(USER_ID, id);
        user.addProperty(VERIFIED, verified);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        user.addProperty(DATE_ENTERED, format.format(new Date()));
        user.addProperty(REFERRAL_CODE, UUID.randomUUID().toString().substring(0, 8).toUpperCase());
        users.put(id, user);
        passwords.put(id, UUID.randomUUID().toString());
        return id;
    }

    /**
     * A Facebook access token and the person it belongs to, as Facebook would tell the server:
     * nothing here can ask Facebook, so a run hands in each token that its login screen returns.
     */
    public synchronized void facebookToken(String token, String email, String firstName, String lastName) {
        JsonObject person = new JsonObject();
        person.addProperty(EMAIL, email);
        person.addProperty("FirstName", firstName);
        person.addProperty("LastName", lastName);
        facebookPeople.put(token, person);
    }

    /** The account with this person's email, made on their first sign-in through Facebook or Google. */
    private int accountFor(JsonObject person) throws Reply {
        String email = text(person, EMAIL);
        if (email.isEmpty()) {
            throw new Reply(400, "An email address is required");
        }
        Integer userId = userByEmail(email);
        return userId != null ? userId : newAccount(person.deepCopy(), true);
    }

    /** The user as the app reads it, with whether one of its pets is insured by Nationwide. */
    private JsonObject user(int userId) {
        JsonObject user = users.get(userId);
        boolean nationwide = false;
        for (JsonElement pet : list(userId, "pets")) {
            JsonElement provider = pet.getAsJsonObject().get("InsuranceProviderId");
            nationwide |= provider != null && provider.isJsonPrimitive() && provider.getAsInt() == NATIONWIDE_ID;
        }
        user.addProperty(NATIONWIDE, nationwide);
        // the user's vets (User.getVets), which decide where appointments and refills go
        user.add("Vets", list(userId, "vets").deepCopy());
        return user;
    }

    private JsonElement updateUser(Call c) throws Reply {
        JsonObject user = users.get(c.userId);
        JsonObject changes = c.object();
        String email = text(changes, EMAIL);
        if (!email.isEmpty() && !email.equalsIgnoreCase(text(user, EMAIL)) && emailInUse(email, null)) {
            throw new Reply(409, "The email is already in use");
        }
        for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
            if (!SERVER_KEYS.contains(entry.getKey())) {
                user.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        return user(c.userId);
    }

    private JsonElement deleteUser(Call c) {
        users.remove(c.userId);
        passwords.remove(c.userId);
        preferences.remove(c.userId);
        tokens.values().removeIf(holder -> holder == c.userId);
        lists.keySet().removeIf(key -> key.startsWith(c.userId + "/"));
        return null;
    }

    private JsonElement changePassword(Call c) throws Reply {
        JsonObject request = c.object();
        String newPassword = text(request, NEW_PASSWORD);
        if (!passwords.get(c.userId).equals(text(request, OLD_PASSWORD))) {
            throw new Reply(400, "The current password is wrong");
        }
        if (newPassword.isEmpty()) {
            throw new Reply(400, "A new password is required");
        }
        passwords.put(c.userId, newPassword);
        return null;
    }

    /** "Sends" the verification email: prints the link that marks the account verified. */
    private JsonElement sendVerification(int userId) {
        String code = UUID.randomUUID().toString();
        verificationCodes.put(code, userId);
        if (server != null) {
            System.out.println("Verification link for " + text(users.get(userId), EMAIL) + ": " + url() + "/verification?code=" + code);
        }
        return null;
    }

    private JsonElement verify(Call c) throws Reply {
        Integer userId = verificationCodes.remove(String.valueOf(c.query.get("code")));
        if (userId == null || !users.containsKey(userId)) {
            throw new Reply(404, "Unknown or used verification code");
        }
        users.get(userId).addProperty(VERIFIED, true);
        return users.get(userId);
    }

    /** A referral code is another account's code. */
    private JsonElement useReferralCode(Call c) throws Reply {
        String code = c.path.get("referralCode");
        for (JsonObject other : users.values()) {
            if (other.get(USER_ID).getAsInt() != c.userId && code.equalsIgnoreCase(text(other, REFERRAL_CODE))) {
                users.get(c.userId).addProperty(REFERRED_BY, text(other, REFERRAL_CODE));
                return null;
            }
        }
        throw new Reply(404, "The code is not valid");
    }

    private JsonElement login(Call c) throws Reply {
        JsonObject request = c.object();
        Integer userId = userByEmail(text(request, EMAIL));
        if (userId == null || !passwords.get(userId).equals(text(request, PASSWORD))) {
            throw new Reply(401, "Wrong email or password");
        }
        return token(userId);
    }

    /**
     * With fbAccessToken: a token for the account of the token's person (see facebookToken).
     * Without: a fresh token for the holder of a valid one.
     */
    private JsonElement newToken(Call c) throws Reply {
        if (c.query.containsKey("fbAccessToken")) {
            JsonObject person = facebookPeople.get(c.query.get("fbAccessToken"));
            if (person == null) {
                throw new Reply(401, "Facebook does not know this token");
            }
            return token(accountFor(person));
        }
        Integer holder = c.token == null ? null : tokens.get(c.token);
        if (holder == null || !users.containsKey(holder)) {
            throw new Reply(401, "A valid access token is required");
        }
        return token(holder);
    }

    /** A Google sign-in that Firebase vouched for: the account with that email, made on the first one. */
    private JsonElement googleLogin(Call c) throws Reply {
        if (text(c.object(), "FirebaseId").isEmpty()) {
            throw new Reply(401, "A Firebase user id is required");
        }
        JsonObject person = c.object().deepCopy();
        person.remove("Token");
        return token(accountFor(person));
    }

    private JsonObject token(int userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        JsonObject answer = new JsonObject();
        answer.addProperty(TOKEN, token);
        answer.add(TOKEN_USER, user(userId));
        return answer;
    }

    private Integer userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(text(user, EMAIL))) {
                return user.get(USER_ID).getAsInt();
            }
        }
        return null;
    }

    /** Whether an account or a saved email address (other than the one given) has this email. */
    private boolean emailInUse(String email, JsonObject except) {
        if (userByEmail(email) != null) {
            return true;
        }
        for (Map.Entry<String, JsonArray> entry : lists.entrySet()) {
            if (entry.getKey().endsWith("/emailaddresses")) {
                for (JsonElement saved : entry.getValue()) {
                    if (saved != except && email.equalsIgnoreCase(text(saved.getAsJsonObject(), EMAIL))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // email addresses, addresses, preferences

    private JsonElement saveEmail(Call c, int id) throws Reply {
        JsonObject body = c.object();
        String email = text(body, EMAIL);
        if (email.isEmpty()) {
            throw new Reply(400, "An email address is required");
        }
        JsonObject saved = id == 0 ? null : find(c.userId, "emailaddresses", EMAIL_ADDRESS_ID, id);
        if (emailInUse(email, saved)) {
            throw new Reply(409, "The email is already in use");
        }
        return id == 0 ? add(c.userId, "emailaddresses", EMAIL_ADDRESS_ID, body.deepCopy()) : replace(saved, body, EMAIL_ADDRESS_ID);
    }

    /** The address saved last is the user's address. */
    private JsonElement saveAddress(Call c, int id) throws Reply {
        JsonObject body = c.object();
        JsonObject address = id == 0 ? add(c.userId, "addresses", ADDRESS_ID, body.deepCopy())
                : replace(find(c.userId, "addresses", ADDRESS_ID, id), body, ADDRESS_ID);
        users.get(c.userId).add(ADDRESS, address.deepCopy());
        return address;
    }

    private JsonElement savePreferences(Call c) throws Reply {
        JsonObject settings = DEFAULT_PREFERENCES.deepCopy();
        for (Map.Entry<String, JsonElement> entry : c.object().entrySet()) {
            settings.add(entry.getKey(), entry.getValue().deepCopy());
        }
        preferences.put(c.userId, settings);
        return null;
    }

    private static final JsonObject DEFAULT_PREFERENCES = JsonParser
            .parseString("{\"Text\":false,\"Email\":false,\"Push\":false}").getAsJsonObject();

    // per-user lists

    public JsonArray list(int userId, String name) {
        return list(userId + "/" + name);
    }

    JsonArray list(String key) {
        return lists.computeIfAbsent(key, k -> new JsonArray());
    }

    JsonObject add(int userId, String name, String idKey, JsonObject item) {
        return add(list(userId, name), userId, idKey, item);
    }

    JsonObject add(JsonArray list, int userId, String idKey, JsonObject item) {
        item.addProperty(idKey, nextId++);
        item.addProperty(USER_ID, userId);
        list.add(item);
        return item;
    }

    JsonObject find(int userId, String name, String idKey, int id) throws Reply {
        return find(list(userId, name), idKey, id);
    }

    static JsonObject find(JsonArray list, String idKey, int id) throws Reply {
        for (JsonElement item : list) {
            JsonElement itemId = item.getAsJsonObject().get(idKey);
            if (itemId != null && itemId.getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        throw new Reply(404, "No item " + idKey + " " + id);
    }

    /** Takes the changes into a saved item, whose id and owner stay. */
    static JsonObject replace(JsonObject saved, JsonObject changes, String idKey) {
        for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
            if (!entry.getKey().equals(idKey) && !entry.getKey().equals(USER_ID)) {
                saved.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        return saved;
    }

    JsonElement remove(int userId, String name, String idKey, int id) throws Reply {
        list(userId, name).remove(find(userId, name, idKey, id));
        return null;
    }

    static JsonObject data(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add(LIST, items);
        return data;
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value instanceof JsonNull || !value.isJsonPrimitive() ? "" : value.getAsString().trim();
    }

    // The constants that /constants answers, in the shape of DataConstants: lists of {Id, Name}.

    private static JsonObject constants() {
        JsonObject c = new JsonObject();
        c.add("Species", entities("Dog", "Cat", "Bird", "Horse", "Rabbit", "Reptile", "Other"));
        JsonArray breeds = new JsonArray();
        breeds(breeds, 1, "Beagle", "Boxer", "Dachshund", "German Shepherd", "Golden Retriever", "Labrador Retriever", "Poodle", "Mixed Breed");
        breeds(breeds, 2, "Domestic Shorthair", "Domestic Longhair", "Maine Coon", "Persian", "Siamese", "Mixed Breed");
        breeds(breeds, 3, "Budgerigar", "Cockatiel", "Parrot");
        breeds(breeds, 4, "Arabian", "Quarter Horse", "Thoroughbred");
        breeds(breeds, 5, "Holland Lop", "Netherland Dwarf");
        breeds(breeds, 6, "Bearded Dragon", "Leopard Gecko", "Tortoise");
        c.add("Breeds", breeds);
        c.add("SexTypes", entities("Male", "Female", "Male (Neutered)", "Female (Spayed)", "Unknown"));
        c.add("ReminderTypes", entities("Prescription Medication", "Vaccination", "Flea & Tick Prevention",
                "Heartworm Prevention", "Grooming", "Wellness Exam", "Other"));
        c.add("ScheduleTypes", entities("Daily", "Weekly", "Monthly", "Specific Date"));
        c.add("RequestedServices", entities("Wellness Exam", "Vaccinations", "Dental Cleaning", "Sick Visit",
                "Surgery Consultation", "Grooming", "Boarding"));
        c.add("Drugs", entities("Amoxicillin", "Carprofen", "Cephalexin", "Gabapentin", "Metronidazole", "Prednisone"));
        c.add("Departments", entities("General Practice", "Emergency & Critical Care", "Dentistry", "Dermatology",
                "Surgery", "Internal Medicine"));
        c.add("NoteTypes", entities("General", "Medical", "Behavior", "Diet", "Other"));
        c.add("RelationshipTypes", entities("Spouse / Partner", "Family Member", "Friend", "Pet Sitter"));
        c.add("DeliveryMethods", entities("Pick Up at Practice", "Mail to Home"));
        JsonArray countries = new JsonArray();
        countries.add(country(1, "United States", "US", "AL Alabama", "AK Alaska", "AZ Arizona", "AR Arkansas",
                "CA California", "CO Colorado", "CT Connecticut", "DE Delaware", "DC District of Columbia", "FL Florida",
                "GA Georgia", "HI Hawaii", "ID Idaho", "IL Illinois", "IN Indiana", "IA Iowa", "KS Kansas", "KY Kentucky",
                "LA Louisiana", "ME Maine", "MD Maryland", "MA Massachusetts", "MI Michigan", "MN Minnesota",
                "MS Mississippi", "MO Missouri", "MT Montana", "NE Nebraska", "NV Nevada", "NH New Hampshire",
                "NJ New Jersey", "NM New Mexico", "NY New York", "NC North Carolina", "ND North Dakota", "OH Ohio",
                "OK Oklahoma", "OR Oregon", "PA Pennsylvania", "RI Rhode Island", "SC South Carolina", "SD South Dakota",
                "TN Tennessee", "TX Texas", "UT Utah", "VT Vermont", "VA Virginia", "WA Washington", "WV West Virginia",
                "WI Wisconsin", "WY Wyoming"));
        countries.add(country(2, "Canada", "CA", "AB Alberta", "BC British Columbia", "MB Manitoba", "NB New Brunswick",
                "NL Newfoundland and Labrador", "NT Northwest Territories", "NS Nova Scotia", "NU Nunavut", "ON Ontario",
                "PE Prince Edward Island", "QC Quebec", "SK Saskatchewan", "YT Yukon"));
        countries.add(country(3, "Australia", "AU"));
        countries.add(country(4, "Ireland", "IE"));
        countries.add(country(5, "Mexico", "MX"));
        countries.add(country(6, "New Zealand", "NZ"));
        countries.add(country(7, "United Kingdom", "GB"));
        c.add("Countries", countries);
        return c;
    }

    static JsonArray entities(String... names) {
        JsonArray list = new JsonArray();
        for (String name : names) {
            list.add(entity(list.size() + 1, name));
        }
        return list;
    }

    static JsonObject entity(int id, String name) {
        JsonObject entity = new JsonObject();
        entity.addProperty("Id", id);
        entity.addProperty("Name", name);
        return entity;
    }

    private static void breeds(JsonArray breeds, int speciesId, String... names) {
        for (String name : names) {
            JsonObject breed = entity(breeds.size() + 1, name);
            JsonArray speciesIds = new JsonArray();
            speciesIds.add(speciesId);
            breed.add("SpeciesIds", speciesIds);
            breeds.add(breed);
        }
    }

    /** Each state is given as its abbreviation, a space and its name. */
    private static JsonObject country(int id, String name, String abbreviation, String... states) {
        JsonObject country = entity(id, name);
        country.addProperty("Abbreviation", abbreviation);
        JsonArray list = new JsonArray();
        for (String state : states) {
            JsonObject entry = entity(list.size() + 1, state.substring(3));
            entry.addProperty("Abbreviation", state.substring(0, 2));
            list.add(entry);
        }
        country.add("States", list);
        return country;
    }
}
