// Stand-in for the backend the SDK talks to (the sign-in, config and logging service is not rebuilt): a
// loopback HTTP server on a free port that answers each request from the request and from the accounts
// it is given. Plain requests get JSON; MSL requests are read and answered in com.netflix.msl.MslFraming.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netflix.mediaclient.service.webclient.EndpointRegistry;
import com.netflix.msl.MslException;
import com.netflix.msl.MslFraming;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths: a plain request routed to a config path (X-Netflix.Request.Routing) gets {"ngpConfig": config};
 * over MSL, /ichnaea/cl2 takes logging uploads (recorded), /android/samurai/masterConfig answers the
 * config, and any other path answers a GraphQL query {"query": "..."} with {"data": ...} from the
 * operation registered under the query's first field. The MSL user is the account of the request's user
 * id token, or of its user authentication data (email and password), for which a token is issued.
 */
public final class BackendStandIn implements AutoCloseable {
    public static final class Profile {
        public final String guid;
        public final String name;
        public final String pin;
        public final boolean kids;
        public final String language;

        public Profile(String guid, String name, String pin, boolean kids) {
            this(guid, name, pin, kids, "en");
        }

        public Profile(String guid, String name, String pin, boolean kids, String language) {
            this.guid = guid;
            this.name = name;
            this.pin = pin;
            this.kids = kids;
            this.language = language;
        }
    }

    /** An account; its first profile is the owner's. */
    public static final class Account {
        public final String email;
        public final String password;
        public final List<Profile> profiles;
        /** Whether the account's plan includes games; the gaming access check denies it when not. */
        public boolean gamingAccess = true;

        public Account(String email, String password, Profile... profiles) {
            this.email = email;
            this.password = password;
            this.profiles = new CopyOnWriteArrayList<>(profiles);
        }

        public String ownerGuid() {
            return profiles.get(0).guid;
        }
    }

    /** Computes the "data" of a GraphQL answer from the query and the request's account (null if none). */
    public interface Operation {
        JsonElement answer(String query, Account user);
    }

    private static final Pattern FIRST_FIELD = Pattern.compile("^\\s*(?:(?:query|mutation)\\b[^{]*)?\\{\\s*([A-Za-z_]\\w*)");

    public final JsonObject ngpConfig = new JsonObject();
    private final List<Account> accounts;
    private final Map<String, Operation> operations = new ConcurrentHashMap<>();
    private final Map<String, Account> userIdTokens = new ConcurrentHashMap<>();
    private final ThreadLocal<Account> signedIn = new ThreadLocal<>();
    private final ThreadLocal<String> credentials = new ThreadLocal<>();
    private final List<JsonElement> loggedEvents = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private volatile int failNextRequest;
    private final Map<String, Integer> failNextMessage = new ConcurrentHashMap<>();

    private BackendStandIn(List<Account> accounts) throws IOException {
        this.accounts = accounts;
        ngpConfig.addProperty("disableDeviceId", false);
        ngpConfig.addProperty("disableSharedLogout", false);
        ngpConfig.addProperty("disableSso", false);
        ngpConfig.addProperty("enableWidevineL1", false);
        ngpConfig.add("revokedPkgs", new JsonArray());
        operations.put("account", (query, user) -> {
            JsonObject data = new JsonObject();
            data.add("account", user != null ? account(user) : null);
            return data;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server and points the SDK's endpoint setting at it. */
    public static BackendStandIn start(Account... accounts) throws IOException {
        BackendStandIn backend = new BackendStandIn(Arrays.asList(accounts));
        System.setProperty(EndpointRegistry.ENDPOINT_SETTING, backend.getBaseUrl());
        return backend;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers the GraphQL queries whose first field is name. */
    public void addOperation(String name, Operation operation) {
        operations.put(name, operation);
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    /** Called by an operation that signs the account in: the answer issues a user id token for it. */
    public void signIn(Account account) {
        signedIn.set(account);
    }

    /** @return the path of each request so far, and its first field for a GraphQL query. */
    public List<String> getRequests() {
        return requests;
    }

    /** @return the logging events uploaded so far. */
    public List<JsonElement> getLoggedEvents() {
        return loggedEvents;
    }

    /** The next request is answered with this HTTP status and no body. */
    public void failNextRequest(int httpStatus) {
        failNextRequest = httpStatus;
    }

    /** The next MSL message of the GraphQL operation is answered with an error header of this internal code. */
    public void failNextMessage(String operation, int internalCode) {
        failNextMessage.put(operation, internalCode);
    }

    /** @return the string argument name of the query, or null. */
    public static String argument(String query, String name) {
        Matcher matcher = Pattern.compile(name + "\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(query);
        return matcher.find() ? matcher.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    /** The account as the account query asks for it: its owner guid and profiles. */
    public static JsonObject account(Account account) {
        JsonArray profiles = new JsonArray();
        for (Profile profile : account.profiles) {
            JsonObject json = new JsonObject();
            json.addProperty("guid", profile.guid);
            json.addProperty("name", profile.name);
            json.addProperty("isKids", profile.kids);
            json.addProperty("isPinLocked", profile.pin != null);
            json.addProperty("isAccountOwner", profile.guid.equals(account.ownerGuid()));
            json.addProperty("primaryLanguage", profile.language);
            // no avatar: the stand-in has none, and the screens keep their placeholder
            profiles.add(json);
        }
        JsonObject json = new JsonObject();
        json.addProperty("ownerGuid", account.ownerGuid());
        json.add("profiles", profiles);
        return json;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        requests.add(exchange.getRequestURI().getPath());
        try {
            int status = failNextRequest;
            if (status != 0) {
                failNextRequest = 0;
                answer(exchange, status, new byte[0]);
                return;
            }
            String routing = exchange.getRequestHeaders().getFirst("X-Netflix.Request.Routing");
            if (routing != null && routing.contains("/config")) {
                answer(exchange, 200, configAnswer().toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] answer = message(exchange.getRequestURI().getPath(), body);
            String netflixId = credentials.get();
            if (netflixId != null) {
                // a sign-in also sets the account's credentials as cookies
                credentials.remove();
                exchange.getResponseHeaders().add("Set-Cookie", "NetflixId=" + netflixId + "; Path=/");
                exchange.getResponseHeaders().add("Set-Cookie", "SecureNetflixId=secure-" + netflixId + "; Path=/");
            }
            answer(exchange, 200, answer);
        } catch (MslException | RuntimeException e) {
            answer(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] message(String path, byte[] body) throws IOException, MslException {
        JsonObject message = MslFraming.read(new ByteArrayInputStream(body));
        JsonObject request = MslFraming.header(message);
        long messageId = request.get(MslFraming.MESSAGE_ID).getAsLong();
        JsonObject header = new JsonObject();
        header.addProperty(MslFraming.MESSAGE_ID, messageId);
        if (!request.has(MslFraming.MASTER_TOKEN)) {
            header.addProperty(MslFraming.MASTER_TOKEN, Math.abs(UUID.randomUUID().getMostSignificantBits()) >> 11);
        }
        Account user = user(request, header);
        String payload = new String(MslFraming.payload(message), StandardCharsets.UTF_8);
        JsonElement answer;
        if (path.equals("/ichnaea/cl2")) {
            loggedEvents.addAll(JsonParser.parseString(payload).getAsJsonArray().asList());
            answer = new JsonObject();
        } else if (path.equals("/android/samurai/masterConfig")) {
            answer = configAnswer();
        } else {
            String query = JsonParser.parseString(payload).getAsJsonObject().get("query").getAsString();
            Matcher matcher = FIRST_FIELD.matcher(query);
            String operation = matcher.find() ? matcher.group(1) : "";
            requests.add(path + " " + operation);
            Integer error = failNextMessage.remove(operation);
            if (error != null) {
                return MslFraming.writeError(messageId, 1, error, "error " + error);
            }
            answer = graphQl(operation, query, user);
            if (signedIn.get() != null) {
                String token = UUID.randomUUID().toString();
                userIdTokens.put(token, signedIn.get());
                header.addProperty(MslFraming.USER_ID_TOKEN, token);
                signedIn.remove();
                credentials.set(UUID.randomUUID().toString());
            }
        }
        return MslFraming.write(header, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The account of the user id token, or of the authentication data, for which a token is issued. */
    private Account user(JsonObject request, JsonObject responseHeader) {
        if (request.has(MslFraming.USER_ID_TOKEN)) {
            return userIdTokens.get(request.get(MslFraming.USER_ID_TOKEN).getAsString());
        }
        if (!request.has(MslFraming.USER_AUTH_DATA)) {
            return null;
        }
        JsonObject authData = request.getAsJsonObject(MslFraming.USER_AUTH_DATA).getAsJsonObject(MslFraming.AUTH_DATA);
        for (Account account : accounts) {
            if (authData.has("email") && account.email.equals(authData.get("email").getAsString())
                    && authData.has("password") && account.password.equals(authData.get("password").getAsString())) {
                String token = UUID.randomUUID().toString();
                userIdTokens.put(token, account);
                responseHeader.addProperty(MslFraming.USER_ID_TOKEN, token);
                return account;
            }
        }
        return null;
    }

    private JsonObject graphQl(String name, String query, Account user) {
        JsonObject answer = new JsonObject();
        Operation operation = operations.get(name);
        if (operation == null) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "No operation answers " + query);
            JsonArray errors = new JsonArray();
            errors.add(error);
            answer.add("errors", errors);
        } else {
            answer.add("data", operation.answer(query, user));
        }
        return answer;
    }

    private JsonObject configAnswer() {
        JsonObject answer = new JsonObject();
        answer.add("ngpConfig", ngpConfig.deepCopy());
        return answer;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(EndpointRegistry.ENDPOINT_SETTING);
    }
}
