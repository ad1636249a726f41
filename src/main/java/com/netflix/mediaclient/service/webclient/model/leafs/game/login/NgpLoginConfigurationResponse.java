/*
 * Parses the login configuration reply and keeps the raw body. rawJson is stored first, then Gson
 * maps data into a list of countries and the acquisition login configuration with its flow key,
 * texts, inputs, recaptcha and support settings. Each nested type with a toString prints its
 * fields for logging and embeds its children's strings. Parse failures leave the constructor as
 * JsonSyntaxException, because nothing catches them.
 */
package com.netflix.mediaclient.service.webclient.model.leafs.game.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.netflix.mediaclient.service.webclient.model.leafs.game.LocalizedStrings;
import com.netflix.mediaclient.util.JsonHelper;

import java.util.List;

/**
 * The response JSON object for the login configuration call,
 * holding the login configuration and the list of countries.
 */

public class NgpLoginConfigurationResponse {

    /**
     * Matches the JSON shape name: {value: ...}, so a country's display name is one nullable
     * string wrapped in an object.
     */
    public static class CountryName {
        @SerializedName(value = "value")
        public @Nullable String value;

        @Override
        public String toString() {
            return "CountryName{" +
                    "value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * One entry of the countries array; Gson leaves any field the JSON omits as null.
     */
    public static class Countries {
        @SerializedName(value = "phoneCodePrefix")
        public @Nullable String phoneCodePrefix;
        @SerializedName(value = "code")
        public @Nullable String code;
        @SerializedName(value = "name")
        public @Nullable CountryName name;

        @Override
        public String toString() {
            // Prints name through CountryName.toString, e.g. Countries{phoneCodePrefix='44',
            // code='GB', name=CountryName{value='United Kingdom'}}; a missing field prints as
            // null.
            return "Countries{" +
                    "phoneCodePrefix='" + phoneCodePrefix + '\'' +
                    ", code='" + code + '\'' +
                    ", name=" + name +
                    '}';
        }
    }

    public static class AcquisitionLoginConfiguration {
        @SerializedName(value = "__typename")
        public String typename;
        @SerializedName(value = "flowKey")
        public @Nullable String flowKey;
        @SerializedName(value = "title")
        public @Nullable LocalizedStrings title;
        @SerializedName(value = "description")
        public @Nullable LocalizedStrings description;
        @SerializedName(value = "userLoginId")
        public @Nullable AcquisitionTextInputConfiguration userLoginId;
        @SerializedName(value = "password")
        public @Nullable AcquisitionTextInputConfiguration password;
        @SerializedName(value = "recaptchaConfiguration")
        public @Nullable AcquisitionRecaptchaConfiguration recaptchaConfiguration;
        @SerializedName(value ="customerSupport")
        public @Nullable CustomerSupportInfo customerSupport;

        @Override
        public String toString() {
            // Prints typename last, although it is declared first; this order only affects log
            // output.
            return "AcquisitionLoginConfiguration{" +
                    "flowKey='" + flowKey + '\'' +
                    ", title=" + title +
                    ", description=" + description +
                    ", userLoginId=" + userLoginId +
                    ", password=" + password +
                    ", recaptchaConfiguration=" + recaptchaConfiguration +
                    ", customerSupport=" + customerSupport +
                    ", typename='" + typename + '\'' +
                    '}';
        }
    }


    /**
     * The NonNull marks are not enforced by Gson, so a body missing countries or
     * ngpLoginConfiguration leaves that field null.
     */
    public static class Data {
        @SerializedName(value = "countries")
        public @NonNull List<Countries> countries;
        @SerializedName(value = "ngpLoginConfiguration")
        public @NonNull AcquisitionLoginConfiguration acquisitionLoginConfiguration;
    }

    public static class RootResponse {
        @SerializedName(value = "data")
        public @NonNull Data data;
    }

    /**
     * To hold the raw json response
     */

    public @NonNull String rawJson;

    /**
     * To hold nested typed response data.
     * This class will access typed data from json body string.
     */

    public RootResponse rootResponse;

    /**
     * Constructs a login configuration response object.
     *
     * @param response the raw JSON body response.
     */

    public NgpLoginConfigurationResponse(final @NonNull String response) throws JsonSyntaxException {
        // Stored before parsing, so rawJson keeps the exact body, including fields the typed
        // classes do not map.
        rawJson = response;
        final Gson gson = JsonHelper.getGson();
        // Valid JSON without data leaves rootResponse.data null, and malformed JSON throws
        // JsonSyntaxException out of the constructor.
        rootResponse = gson.fromJson(response, NgpLoginConfigurationResponse.RootResponse.class);
    }

}
