/*
 * Gson-mapped length and pattern limits of one sign-in text field. Each limit is a boxed or
 * nullable value, so an absent key stays null rather than becoming 0.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game.login;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The rules of one text field of the sign-in form.
 */
public class AcquisitionTextInputConfiguration {
    @SerializedName(value = "minLength")
    public @Nullable Integer minLength;
    @SerializedName(value = "maxLength")
    public @Nullable Integer maxLength;
    @SerializedName(value = "validationPattern")
    public @Nullable String validationPattern;

    @Override
    public String toString() {
        // Null limits print as null, so the text tells an absent key apart from a zero limit.
        return "AcquisitionTextInputConfiguration{minLength=" + minLength + ", maxLength=" + maxLength
                + ", validationPattern='" + validationPattern + "'}";
    }
}
