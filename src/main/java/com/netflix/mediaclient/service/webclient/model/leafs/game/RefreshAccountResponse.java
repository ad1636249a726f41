package com.netflix.mediaclient.service.webclient.model.leafs.game;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.util.JsonHelper;

/**
 * The response JSON object for the refresh account call.
 */

public final class RefreshAccountResponse {
    /**
     * Implicitly associated with account type from POST body JSON
     */
    public static class Data {
        /**
         * Specifies typename from JSON.
         */
        @SerializedName(value = "__typename")
        public String typename;

        /**
         * Specifies reason from JSON.
         */

        @SerializedName(value = "reason")
        public String reason;

        /**
         * Deserialized typed account
         *
         * @see Account
         */

        @SerializedName(value = "account")
        public Account account;

    }

    /**
     * Unlike the other responses, typename, reason and account sit directly under "data", with no
     * named object in between.
     */
    public static class RootResponse {
        /**
         * Typed for data from response.
         *
         * @see Data
         */

        @SerializedName(value = "data")
        public Data data;
    }

    /**
     * To hold nested typed response data.
     */

    public RefreshAccountResponse.RootResponse rootResponse;

    /**
     * Constructs a account response object
     *
     * @param response the String body response.
     *                 This method will throw JsonSyntaxException
     */

    public RefreshAccountResponse(final @NonNull String response) throws JsonSyntaxException {
        // Malformed JSON throws JsonSyntaxException to the caller. Missing keys leave the Data
        // fields null.
        final Gson gson = JsonHelper.getGson();
        try {
            rootResponse = gson.fromJson(response, RefreshAccountResponse.RootResponse.class);
        } catch (JsonSyntaxException ex) {
            throw ex;
        }
    }

}
