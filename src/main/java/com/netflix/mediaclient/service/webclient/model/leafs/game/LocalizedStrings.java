package com.netflix.mediaclient.service.webclient.model.leafs.game;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * A server text in the locale the query asked for: {"value": "..."}.
 */
public class LocalizedStrings {
    @SerializedName(value = "value")
    @Nullable
    public String value;

    @Override
    public String toString() {
        return "LocalizedStrings{value='" + value + "'}";
    }
}
