/*
 * Models the release-access reply as Gson-mapped nested classes. The root's data holds the
 * ngpReleaseAccess entry, which carries a message string, and toString serializes the whole object
 * back to JSON behind a label.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.util.JsonHelper;

/**
 * The response JSON object for the release access request.
 */

public final class GameReleaseResponse {
    /**
     * To hold nested typed response data.
     */
    @Keep
    private RootResponse response;

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GameReleaseResponse=");
        // The result is the label followed by Gson's JSON for this object, which includes the
        // nested response tree.
        sb.append(JsonHelper.getGson().toJson(this));
        return sb.toString();
    }

    public static class RootResponse {
        @SerializedName(value = "data")
        public Data data;
    }

    public static class Data {
        @SerializedName("ngpReleaseAccess")
        public ReleaseNgpAccess releaseNgpAccess;
    }

    public static class ReleaseNgpAccess {
        @SerializedName("message")
        public String message;
    }

}
