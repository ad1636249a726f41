package com.netflix.nfgsdk.internal.session;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the expiry out of an NGP token, a JSON web token: its second part is the base64url JSON of
 * its claims, "exp" the expiry in seconds since the epoch.
 */
final class OfflineTokenParser {
    private OfflineTokenParser() {
    }

    /**
     * @throws IllegalArgumentException for a token that carries no expiry
     */
    static long readExpiryMs(String token) {
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("not a token: " + token);
        }
        try {
            byte[] claims = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(claims, StandardCharsets.UTF_8)).getLong("exp") * 1000L;
        } catch (JSONException e) {
            throw new IllegalArgumentException("token without expiry", e);
        }
    }
}
