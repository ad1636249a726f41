package com.netflix.mediaclient.service.webclient.model.leafs.game;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.util.JsonHelper;

/**
 * The response JSON object for the profile switch call.
 * Using inner static classes to represent the sub graphQL
 * fields of the nested response.
 *
 * @see RootResponse
 */

public final class ProfileSwitchResponse {

    /**
     * Each field is filled only if its key is present, so any of the four can be null.
     */
    public static class NGPProfile {
        /**
         * Specifies typename from JSON.
         */

        @SerializedName(value = "__typename")
        public String typename;

        /**
         * To hold id of the ngp profile
         */

        @SerializedName(value = "id")
        public String id;

        /**
         * To hold logging id of the ngp profile
         */

        @SerializedName(value = "loggingId")
        public String loggingId;

        @SerializedName(value = "reason")
        public String reason;
    }

    public static class Data {
        @SerializedName(value = "ngpProfileSwitch")
        public NGPProfile ngpProfileSwitch;
    }

    /**
     * Matches the JSON shape data.ngpProfileSwitch.
     */
    public static class RootResponse {
        @SerializedName(value = "data")
        public Data data;
    }

    /**
     * To hold nested typed response data.
     */

    public ProfileSwitchResponse.RootResponse rootResponse;

    /**
     * Constructs a ngpProfile response object
     *
     * @param response the String body response.
     *                 This method will throw JsonSyntaxException
     */

    public ProfileSwitchResponse(final @Nullable String response) throws JsonSyntaxException {
        // Malformed JSON throws JsonSyntaxException to the caller, and rootResponse is never set.
        final Gson gson = JsonHelper.getGson();
        try {
            rootResponse = gson.fromJson(response, ProfileSwitchResponse.RootResponse.class);
        } catch (JsonSyntaxException ex) {
            throw ex;
        }
    }
}
