/*
 * Gson-mapped profile of an account's GraphQL answer, one for each entry of Account.profiles, with
 * the fields LoginRequest selects.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game;

import com.google.gson.annotations.SerializedName;

/**
 * One profile of an account as the GraphQL queries return it.
 */
public class Profile {
    @SerializedName(value = "guid")
    public String guid;

    @SerializedName(value = "name")
    public String name;

    /**
     * If the boolean keys are absent, they stay false, so a missing isKids, isPinLocked or
     * isAccountOwner reads as not set.
     */
    @SerializedName(value = "isKids")
    public boolean isKids;

    @SerializedName(value = "isPinLocked")
    public boolean isPinLocked;

    @SerializedName(value = "isAccountOwner")
    public boolean isAccountOwner;

    @SerializedName(value = "primaryLanguage")
    public String primaryLanguage;

    @SerializedName(value = "avatar")
    public Avatar avatar;
}
