// Part of the backend stand-in: the answers to the user agent's GraphQL operations (sign-in, profile
// switch, logout, SSO tokens, gaming access, login configuration), computed from the query and the accounts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sign-ins issue the MSL user id token of the account (BackendStandIn.signIn). SSO tokens are the ones
 * issued here: by createSSOToken, renewSSOToken or issueSsoToken (a token another app left on the device).
 */
public final class UserOperations {
    private final BackendStandIn backend;
    private final Map<String, BackendStandIn.Account> ssoTokens = new ConcurrentHashMap<>();
    private final List<String> logouts = new CopyOnWriteArrayList<>();

    private UserOperations(BackendStandIn backend) {
        this.backend = backend;
    }

    /** Registers the user operations on the backend. */
    public static UserOperations install(BackendStandIn backend) {
        UserOperations operations = new UserOperations(backend);
        backend.addOperation("ngpLogin", operations::login);
        backend.addOperation("ngpSSOLogin", operations::ssoLogin);
        backend.addOperation("ngpProfileSwitch", operations::profileSwitch);
        backend.addOperation("ngpLogout", operations::logout);
        backend.addOperation("ngpLoginConfiguration", (query, user) -> loginConfiguration());
        backend.addOperation("ngpCheckAccess", (query, user) -> checkAccess(user));
        backend.addOperation("createSSOToken", operations::createSsoToken);
        backend.addOperation("renewSSOToken", operations::renewSsoToken);
        return operations;
    }

    /** @return a new SSO token that signs the account in. */
    public String issueSsoToken(BackendStandIn.Account account) {
        String token = "sso-" + UUID.randomUUID();
        ssoTokens.put(token, account);
        return token;
    }

    /** @return the emails of the accounts that logged out, in order. */
    public List<String> getLogouts() {
        return logouts;
    }

    private JsonElement login(String query, BackendStandIn.Account user) {
        String loginId = BackendStandIn.argument(query, "userLoginId");
        String password = BackendStandIn.argument(query, "password");
        JsonObject login = new JsonObject();
        BackendStandIn.Account account = null;
        for (BackendStandIn.Account candidate : backend.getAccounts()) {
            if (candidate.email.equals(loginId)) {
                account = candidate;
            }
        }
        if (account == null) {
            login.addProperty("__typename", "NGPLoginFailure");
            login.addProperty("cause", "INCORRECT_USER_LOGIN_ID");
        } else if (!account.password.equals(password)) {
            login.addProperty("__typename", "NGPLoginFailure");
            login.addProperty("cause", "INCORRECT_PASSWORD");
        } else {
            backend.signIn(account);
            login.addProperty("__typename", "NGPLoginSuccess");
            login.add("account", BackendStandIn.account(account));
        }
        return data("ngpLogin", login);
    }

    private JsonElement ssoLogin(String query, BackendStandIn.Account user) {
        BackendStandIn.Account account = ssoTokens.get(String.valueOf(BackendStandIn.argument(query, "ssoToken")));
        JsonObject login = new JsonObject();
        if (account == null) {
            login.addProperty("__typename", "NGPSSOLoginFailure");
            login.addProperty("cause", "TOKEN_INVALID");
            login.add("localizedString", text("This sign-in link is no longer valid."));
        } else {
            backend.signIn(account);
            login.addProperty("__typename", "NGPSSOLoginSuccess");
            login.add("account", BackendStandIn.account(account));
        }
        return data("ngpSSOLogin", login);
    }

    private JsonElement profileSwitch(String query, BackendStandIn.Account user) {
        String guid = BackendStandIn.argument(query, "targetProfileGuid");
        String pin = BackendStandIn.argument(query, "profileAccessPin");
        BackendStandIn.Profile target = null;
        if (user != null) {
            for (BackendStandIn.Profile profile : user.profiles) {
                if (profile.guid.equals(guid)) {
                    target = profile;
                }
            }
        }
        JsonObject result = new JsonObject();
        if (user == null) {
            result.addProperty("reason", "AUTHORIZATION_FAILURE");
        } else if (target == null) {
            result.addProperty("reason", "CUSTOMER_NOT_FOUND");
        } else if (target.pin != null && pin == null) {
            result.addProperty("reason", "PROFILE_ACCESS_PIN_NOT_SUPPLIED");
        } else if (target.pin != null && !target.pin.equals(pin)) {
            result.addProperty("reason", "PROFILE_ACCESS_PIN_INCORRECT");
        } else {
            result.addProperty("__typename", "NGPProfile");
            result.addProperty("id", "gamer-" + guid);
            result.addProperty("loggingId", "log-" + guid);
            return data("ngpProfileSwitch", result);
        }
        result.addProperty("__typename", "NGPProfileSwitchFailure");
        return data("ngpProfileSwitch", result);
    }

    private JsonElement logout(String query, BackendStandIn.Account user) {
        JsonObject result = new JsonObject();
        if (user == null) {
            result.addProperty("reason", "NOT_SIGNED_IN");
        } else {
            logouts.add(user.email);
            result.addProperty("message", "Signed out");
        }
        return data("ngpLogout", result);
    }

    private static JsonElement loginConfiguration() {
        JsonObject configuration = new JsonObject();
        configuration.addProperty("flowKey", "password");
        JsonObject recaptcha = new JsonObject();
        recaptcha.addProperty("siteKey", "site-key");
        recaptcha.addProperty("timeoutMs", 10000);
        configuration.add("recaptchaConfiguration", recaptcha);
        configuration.add("userLoginId", textInput(5, 50, ".+@.+"));
        configuration.add("password", textInput(4, 60, ".*"));
        JsonObject support = new JsonObject();
        support.addProperty("phoneNumber", "+1 000 000 0000");
        configuration.add("customerSupport", support);
        JsonObject country = new JsonObject();
        country.addProperty("phoneCodePrefix", "+1");
        country.addProperty("code", "US");
        country.add("name", text("United States"));
        JsonArray countries = new JsonArray();
        countries.add(country);
        JsonObject data = data("ngpLoginConfiguration", configuration);
        data.add("countries", countries);
        return data;
    }

    private static JsonElement checkAccess(BackendStandIn.Account user) {
        JsonObject access = new JsonObject();
        if (user == null || !user.gamingAccess) {
            access.addProperty("action", "LOGOUT_SUGGESTED");
            access.add("localizedString", text("Sign in again to play."));
        } else {
            JsonObject limits = new JsonObject();
            limits.addProperty("ngpToken", ngpToken(user));
            access.add("limits", limits);
        }
        return data("ngpCheckAccess", access);
    }

    private JsonElement createSsoToken(String query, BackendStandIn.Account user) {
        JsonObject data = new JsonObject();
        data.addProperty("createSSOToken", user != null ? issueSsoToken(user) : null);
        return data;
    }

    private JsonElement renewSsoToken(String query, BackendStandIn.Account user) {
        BackendStandIn.Account account = ssoTokens.remove(String.valueOf(BackendStandIn.argument(query, "ssoToken")));
        JsonObject result = new JsonObject();
        if (account == null) {
            result.addProperty("reason", "TOKEN_INVALID");
        } else {
            result.addProperty("ssoToken", issueSsoToken(account));
        }
        return data("renewSSOToken", result);
    }

    /** A play token as the backend signs them: a JSON web token whose claims hold its expiry, a day away. */
    private static String ngpToken(BackendStandIn.Account user) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", user.ownerGuid());
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + 24 * 60 * 60);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static JsonObject textInput(int minLength, int maxLength, String pattern) {
        JsonObject input = new JsonObject();
        input.addProperty("minLength", minLength);
        input.addProperty("maxLength", maxLength);
        input.addProperty("validationPattern", pattern);
        return input;
    }

    private static JsonObject text(String value) {
        JsonObject text = new JsonObject();
        text.addProperty("value", value);
        return text;
    }

    private static JsonObject data(String name, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(name, value);
        return data;
    }
}
