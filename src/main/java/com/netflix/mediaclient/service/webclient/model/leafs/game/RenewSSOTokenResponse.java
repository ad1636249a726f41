/*
 * Maps a renewSSOToken GraphQL answer with the shared Gson instance. The value sits at
 * rootResponse.data.renewSSOToken, and any level that the JSON lacks stays null, so each level
 * must be checked before use.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.util.JsonHelper;

/**
 * The response JSON object for the renewSSOToken mutation: a renewed ssoToken, or the reason it was
 * not renewed.
 */
public final class RenewSSOTokenResponse {
    /**
     * Holds either outcome of one renewal in one object: ssoToken for the renewed token, or reason
     * for why none was issued.
     */
    public static class RenewSSOToken {
        @SerializedName(value = "ssoToken")
        public String ssoToken;

        @SerializedName(value = "reason")
        public String reason;
    }

    public static class Data {
        @SerializedName(value = "renewSSOToken")
        public RenewSSOToken renewSSOToken;
    }

    public static class RootResponse {
        @SerializedName(value = "data")
        public Data data;
    }

    public RootResponse rootResponse;

    public RenewSSOTokenResponse(@Nullable final String response) throws JsonSyntaxException {
        // A null response leaves rootResponse null instead of throwing.
        rootResponse = JsonHelper.getGson().fromJson(response, RootResponse.class);
    }
}
