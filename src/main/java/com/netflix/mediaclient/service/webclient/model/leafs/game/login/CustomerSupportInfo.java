package com.netflix.mediaclient.service.webclient.model.leafs.game.login;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * How the sign-in form tells the user to reach customer support.
 */
public class CustomerSupportInfo {
    @SerializedName(value = "phoneNumber")
    public @Nullable String phoneNumber;

    @Override
    public String toString() {
        return "CustomerSupportInfo{phoneNumber='" + phoneNumber + "'}";
    }
}
