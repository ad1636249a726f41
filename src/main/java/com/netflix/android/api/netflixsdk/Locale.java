package com.netflix.android.api.netflixsdk;

/**
 * A locale as language, country and variant; a part that is not set is null.
 */
public class Locale {
    public String language;
    public String country;
    public String variant;

    @Override
    public String toString() {
        return "Locale{" + language + ", " + country + ", " + variant + "}";
    }
}
