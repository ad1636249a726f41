package com.netflix.mediaclient.service.webclient.model.leafs.game;

import com.google.gson.annotations.SerializedName;

/**
 * A profile's avatar image, at the dimension the query asked for.
 */
public class Avatar {
    @SerializedName(value = "url")
    public String url;
}
