package com.netflix.android.api.netflixsdk;

/**
 * The signed-in profile as the game sees it.
 */
public class NetflixProfile {
    public String gamerProfileId;
    public String loggingId;
    public String netflixAccessToken;
    public Locale locale;

    @Override
    public String toString() {
        return "NetflixProfile{gamerProfileId=" + gamerProfileId + ", loggingId=" + loggingId + ", locale=" + locale + "}";
    }
}
