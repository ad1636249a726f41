package com.netflix.mediaclient.service.webclient.model.leafs.game;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.util.JsonHelper;

/**
 * The response JSON object for the login GraphQL call.
 */

public final class LoginResponse {

    /**
     * Log tag.
     */

    private static final String TAG = "LoginResponse";

    /**
     * Implicitly associated with ngpLogin type from POST body JSON
     */

    public static class NgpLogin {
        /**
         * Specifies typename from JSON.
         */
        @SerializedName(value = "__typename")
        public String typename;

        /**
         * Deserialized typed account
         *
         * @see Account
         */
        @SerializedName(value = "account")
        public Account account;

        @SerializedName(value = "cause")
        public String cause;
    }

    /**
     * Matches the JSON shape data.ngpLogin. Absent keys leave fields null, so callers must
     * null-check each level.
     */
    public static class Data {
        @SerializedName(value = "ngpLogin")
        public NgpLogin ngpLogin;
    }

    public static class RootResponse {
        @SerializedName(value = "data")
        public Data data;
    }

    /**
     * To hold nested typed response data.
     */
    public RootResponse rootResponse;

    /**
     * Constructs a login response object
     *
     * @param response the String body response.
     *                 This method will throw JsonSyntaxException
     */

    public LoginResponse(final @NonNull String response) throws JsonSyntaxException {
        // Malformed JSON throws JsonSyntaxException to the caller, and rootResponse is never set.
        // Well-formed JSON with missing keys does not throw.
        final Gson gson = JsonHelper.getGson();
        try {
            rootResponse = gson.fromJson(response, RootResponse.class);
        } catch (JsonSyntaxException ex) {
            throw ex;
        }
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LoginResponse=");
        // Gson skips static fields by default, so TAG is left out and only rootResponse is
        // written.
        sb.append(JsonHelper.getGson().toJson(this));
        return sb.toString();
    }
}
