package com.netflix.mediaclient.service.webclient.model.leafs.game;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An account as the GraphQL queries return it: the owner's guid and the profiles.
 */
public class Account {
    @SerializedName(value = "ownerGuid")
    public String ownerGuid;

    @SerializedName(value = "profiles")
    public List<Profile> profiles;
}
