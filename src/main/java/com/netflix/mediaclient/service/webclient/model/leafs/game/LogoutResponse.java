package com.netflix.mediaclient.service.webclient.model.leafs.game;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.util.JsonHelper;

/**
 * The response JSON object for the logout GraphQL call.
 */
public final class LogoutResponse {
    public static class NGPLogout {
        @SerializedName(value = "reason")
        public String reason;

        @SerializedName(value = "message")
        public String message;
    }

    public static class Data {
        @SerializedName(value = "ngpLogout")
        public NGPLogout ngpLogout;
    }

    /**
     * Matches the JSON shape data.ngpLogout with reason and message. Any absent key is null.
     */
    public static class RootResponse {
        @SerializedName(value = "data")
        public Data data;
    }

    /**
     * To hold nested typed response data.
     */
    public RootResponse rootResponse;

    /**
     * Constructs a Logout response object
     *
     * @param response the String body response.
     *                 This method will throw JsonSyntaxException
     */

    public LogoutResponse(final @NonNull String response) throws JsonSyntaxException {
        // Malformed JSON throws JsonSyntaxException to the caller unchanged. Missing keys only
        // leave nested fields null.
        final Gson gson = JsonHelper.getGson();
        try {
            rootResponse = gson.fromJson(response, RootResponse.class);
        } catch (JsonSyntaxException ex) {
            throw ex;
        }
    }
}
