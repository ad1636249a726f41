package com.netflix.mediaclient.service.webclient.model.leafs.game.login;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The reCAPTCHA site key of the sign-in form and how long it may take.
 */
public class AcquisitionRecaptchaConfiguration {
    @SerializedName(value = "siteKey")
    public @Nullable String siteKey;
    @SerializedName(value = "timeoutMs")
    public @Nullable Long timeoutMs;

    @Override
    public String toString() {
        return "AcquisitionRecaptchaConfiguration{siteKey='" + siteKey + "', timeoutMs=" + timeoutMs + "}";
    }
}
