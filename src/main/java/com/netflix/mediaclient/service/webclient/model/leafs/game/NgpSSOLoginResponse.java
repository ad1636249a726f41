/*
 * Parses the body of an SSO login call into nested Gson-mapped types. The root's data holds an
 * NgpSsoLogin with a typename and three nullable fields: an account, a cause and localized
 * strings. The constructor rejects a null body before parsing and rethrows a JSON syntax failure
 * unchanged.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.util.JsonHelper;

public final class NgpSSOLoginResponse {

    public static class NgpSsoLogin {

        @SerializedName(value = "__typename")
        public String typename;

        @SerializedName(value = "account")
        @Nullable
        public Account account;

        @SerializedName(value = "cause")
        @Nullable
        public String cause;

        @SerializedName(value = "localizedString")
        @Nullable
        public LocalizedStrings localizedStrings;
    }

    public static class Data {
        @SerializedName(value = "ngpSSOLogin")
        public NgpSsoLogin ngpSSOLogin;
    }

    public static class RootResponse {
        @SerializedName(value = "data")
        public Data data;
    }

    /**
     * To hold nested typed response data.
     */
    public NgpSSOLoginResponse.RootResponse rootResponse;

    /**
     * Constructs a ngpSsoLogin response object
     *
     * @param response the String body response; must not be null.
     *                 This method will throw JsonSyntaxException
     */

    public NgpSSOLoginResponse(@Nullable final String response) throws JsonSyntaxException {
        // The parameter is annotated Nullable, but null is turned into an IllegalArgumentException
        // here, so callers get a clear failure instead of the null root that Gson returns for a
        // null string.
        if (response == null) {
            throw new IllegalArgumentException("response is null!");
        }
        final Gson gson = JsonHelper.getGson();
        try {
            rootResponse = gson.fromJson(response, NgpSSOLoginResponse.RootResponse.class);
        } catch (JsonSyntaxException ex) {

            // The exception reaches the caller as is, and no response object is built.
            throw ex;
        }
    }

}
