package com.netflix.mediaclient.service.webclient.model.leafs.game;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.util.JsonHelper;
import com.netflix.nfgsdk.internal.PlatformClientContext;

/**
 * The response JSON object for the gaming access check.
 */

public final class GamingAccessResponse {
    /**
     * Deserialized access NgpCheckAccess.
     *
     * @see NgpCheckAccess
     */

    @Nullable
    private NgpCheckAccess ngpCheckAccess;

    /**
     * For representing token obtain from ngpCheckAccess { limits {ngpToken}  }.
     */

    @Nullable
    private String ngpToken;

    /**
     * Error built from the access denied action of the response.
     *
     * @see AccessDeniedError
     */

    @Nullable
    private AccessDeniedError accessDeniedError;

    /**
     * Error built from the limits reason of the response.
     *
     * @see NgpAccessDeniedError
     */

    @Nullable
    private NgpAccessDeniedError limitsExceededError;

    private final PlatformClientContext platformClientContext;

    /**
     * Parsing happens once, here. The getters only return fields set in this constructor.
     * Malformed JSON throws JsonSyntaxException out of the constructor.
     */
    public GamingAccessResponse(final @NonNull String response, final PlatformClientContext platformClientContext) {
        this.platformClientContext = platformClientContext;
        final Gson gson = JsonHelper.getGson();
        final RootResponse rootResponse = gson.fromJson(response, RootResponse.class);
        // Each level is checked because any of them may be absent from the body.
        if (rootResponse != null && rootResponse.data != null &&
            rootResponse.data.ngpCheckAccess != null) {
            ngpCheckAccess = rootResponse.data.ngpCheckAccess;
        }

        // If ngpCheckAccess is missing, the token and both errors all stay null.
        if (ngpCheckAccess != null) {
            if (ngpCheckAccess.limits != null) {
                ngpToken = ngpCheckAccess.limits.ngpToken;
            }

            // An "action" value alone is enough to build the error. Its localized strings may be
            // null and are passed through as they are.
            if (ngpCheckAccess.ngpAccessDeniedErrorAction != null) {
                accessDeniedError = new AccessDeniedError(platformClientContext, ngpCheckAccess.ngpAccessDeniedErrorAction, ngpCheckAccess.localizedStrings);
            }

            // The token and the limits error are read independently, so a response can yield both.
            // This error uses the limits' localized strings, not the top-level ones.
            if (ngpCheckAccess.limits != null &&  ngpCheckAccess.limits.reason != null) {
                limitsExceededError = new NgpAccessDeniedError(platformClientContext, ngpCheckAccess.limits.reason, ngpCheckAccess.limits.localizedStrings);
            }
        }
    }

    public static class RootResponse {
        @SerializedName(value = "data")
        public Data data;
    }

    public static class Data {
        @SerializedName("ngpCheckAccess")
        public NgpCheckAccess ngpCheckAccess;
    }

    public static class NgpCheckAccess {

        /**
         * Deserialized typed action.
         */

        @SerializedName("action")
        public String ngpAccessDeniedErrorAction;

        /**
         * Deserialized typed localizedStrings.
         */

        @Nullable
        @SerializedName("localizedString")
        LocalizedStrings localizedStrings;

        /**
         * Deserialized typed limits.
         */

        @SerializedName("limits")
        public Limits limits;
    }

    /**
     * reason is the raw JSON "reason" string of an NGPLimitsExceededError, not an error object.
     */
    public static class Limits {

        /**
         * Deserialized typed ngp token.
         */

        @SerializedName("ngpToken")
        public String ngpToken;

        /**
         * Deserialized typed reason.
         */

        @SerializedName("reason")
        public String reason;

        /**
         * Deserialized typed localizedStrings.
         */

        @SerializedName("localizedString")
        LocalizedStrings localizedStrings;
    }

    @Nullable
    public String getNgpToken() {
        return ngpToken;
    }

    @Nullable
    public AccessDeniedError getAccessDeniedError() {
        return accessDeniedError;
    }

    @Nullable
    public NgpAccessDeniedError getLimitsExceededError() {
        return limitsExceededError;
    }

    @Override
    public String toString() {
        String json = null;
        try {
            // Only ngpCheckAccess is serialized, so platformClientContext never appears. If
            // serialization fails, the output is "GamingAccessResponse=null".
            json = JsonHelper.getGson().toJson(ngpCheckAccess);
        } catch (Exception e) {
            // serialization failure is reported as null
        }
        return "GamingAccessResponse=" + json;
    }
}
