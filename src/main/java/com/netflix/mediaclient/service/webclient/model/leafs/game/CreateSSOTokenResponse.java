/*
 * Maps a createSSOToken GraphQL answer with the shared Gson instance. The nesting of RootResponse
 * and Data mirrors the JSON, so the token is read as rootResponse.data.createSSOToken.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.util.JsonHelper;

/**
 * The response JSON object for the createSSOToken mutation: data.createSSOToken is the new token.
 */
public final class CreateSSOTokenResponse {
    public static class Data {
        @SerializedName(value = "createSSOToken")
        public String createSSOToken;
    }

    public static class RootResponse {
        @SerializedName(value = "data")
        public Data data;
    }

    public RootResponse rootResponse;

    public CreateSSOTokenResponse(@Nullable final String response) throws JsonSyntaxException {
        // A null or empty response makes Gson return null, leaving rootResponse null; malformed
        // JSON throws JsonSyntaxException.
        rootResponse = JsonHelper.getGson().fromJson(response, RootResponse.class);
    }
}
