/*
 * Sends a password sign-in as a GraphQL mutation over MSL and turns the answer into an
 * onLoginComplete callback. The constructor builds the query once from LoginParams, escaping both
 * values and asking for avatars at the 320 size. parseResponse unwraps data.ngpLogin, and
 * onResponse maps a failure cause to a Status, or the account to AccountData with OK. Transport
 * failures reach the same callback through onFailure, always with a null AccountData.
 */
package com.netflix.mediaclient.service.user.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.net.RequestType;
import com.netflix.mediaclient.service.msl.request.MSLGraphQLRequest;
import com.netflix.mediaclient.service.user.AvatarSize;
import com.netflix.mediaclient.service.user.LoginParams;
import com.netflix.mediaclient.service.user.c.StatusMapper;
import com.netflix.mediaclient.service.user.gaming.data.AccountData;
import com.netflix.mediaclient.service.webclient.model.leafs.game.LoginResponse;

/**
 * Password sign-in: the ngpLogin mutation with the login id and password the user typed. The answer
 * holds the account with its profiles, or the cause of the failure.
 */
public final class LoginRequest extends MSLGraphQLRequest<LoginResponse.NgpLogin> {
    private final Callback callback;
    private final String query;

    public LoginRequest(@NonNull LoginParams params, @Nullable Callback callback) {
        this.callback = callback;
        // The query text is fixed at construction. The two inline fragments ask for account fields
        // on success and for cause on failure, and both arrive in the same NgpLogin object.
        this.query = "mutation NgpLogin { ngpLogin(userLoginId: \"" + escapeGraphQlString(params.getUserLoginId())
                + "\", password: \"" + escapeGraphQlString(params.getPassword()) + "\") { __typename"
                + " ... on NGPLoginSuccess { account { ownerGuid profiles { guid name isKids isPinLocked isAccountOwner"
                + " primaryLanguage avatar(dimension: " + AvatarSize.SIZE_320.getValue() + ") { url } } } }"
                + " ... on NGPLoginFailure { cause } } }";
    }

    // Keeps a value inside its quoted GraphQL string literal.
    private static String escapeGraphQlString(String value) {
        // The backslash must be replaced first; otherwise the backslashes added for quotes and
        // line breaks would be doubled again. Example: a"b becomes a\"b, and a\ becomes a\\.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected Object parseResponse(String json) throws VolleyError {
        try {
            final LoginResponse.RootResponse rootResponse = new LoginResponse(json).rootResponse;
            // A missing root, data or ngpLogin all end as an Empty response error.
            if (rootResponse != null && rootResponse.data != null && rootResponse.data.ngpLogin != null) {
                return rootResponse.data.ngpLogin;
            }
            throw new VolleyError("Empty response");
        } catch (Throwable throwable) {
            // This also catches the VolleyError thrown just above, so callers always get a new
            // VolleyError that wraps the cause.
            throw new VolleyError(throwable);
        }
    }

    /**
     * A cause means the sign-in failed; a wrong password or login id keep their own status, other
     * causes map as the other sign-ins map them.
     */
    @Override
    public void onResponse(Object result) {
        final LoginResponse.NgpLogin login = (LoginResponse.NgpLogin) result;
        // With no callback, the answer is dropped, including a failure cause.
        if (callback == null) {
            return;
        }
        if (login.cause != null) {
            final Status status;
            if ("INCORRECT_PASSWORD".equals(login.cause)) {
                status = StatusCodes.USER_SIGNIN_FAILURE_INCORRECT_PASSWORD;
            } else if ("INCORRECT_USER_LOGIN_ID".equals(login.cause)) {
                status = StatusCodes.USER_SIGNIN_FAILURE_INCORRECT_USER_LOGIN_ID;
            } else {
                // Any cause not named above goes through StatusMapper together with this request's
                // context.
                status = StatusMapper.fromSigninReason(login.cause, requestContext, null);
            }
            callback.onLoginComplete(null, status);
        } else if (login.account != null) {
            callback.onLoginComplete(new AccountData(login.account.ownerGuid, login.account.profiles), StatusCodes.OK);
        } else {
            // Neither a cause nor an account means the answer holds nothing usable, so the default
            // sign-in failure is reported.
            callback.onLoginComplete(null, StatusCodes.USER_SIGNIN_FAILURE_DEFAULT);
        }
    }

    @Override
    public void onFailure(Status status) {
        if (callback != null) {
            callback.onLoginComplete(null, status);
        }
    }

    @Override
    public Object getRequestType() {
        return RequestType.LOGIN;
    }

    @Override
    protected String getQuery() {
        return query;
    }

    @Override
    protected String getRequestName() {
        return "LoginRequest";
    }

    public interface Callback {
        void onLoginComplete(@Nullable AccountData result, @NonNull Status status);
    }
}
