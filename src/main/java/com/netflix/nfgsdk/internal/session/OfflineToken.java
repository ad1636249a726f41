package com.netflix.nfgsdk.internal.session;

import android.content.Context;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.util.PreferenceUtils;

/**
 * In-memory copy of the stored offline token and its expiry. The game session creates it.
 */
public class OfflineToken {

    /**
     * An empty token with expiryMs -1 is the cleared state. clear() restores it, and load() reads
     * storage only in this state.
     */
    public String token = "";
    public long expiryMs = -1;

    OfflineToken() {
    }

    /**
     * save the offline token and expiry
     *
     * @param context the current context
     * @param token the offline token
     */
    public void save(@NonNull Context context, String token) {
        try {
            // A null token is ignored: nothing is stored and the fields stay as they were.
            if (token != null) {
                // The token is stored before its expiry is read. If reading fails, storage holds
                // the new token while the fields keep their old values.
                PreferenceUtils.putString(context, "pref_ngp_offlinetoken", token);
                long expiry = OfflineTokenParser.readExpiryMs(token);
                // The fields change only after the expiry was read without error.
                this.expiryMs = expiry;
                this.token = token;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * load the offline token and expiry
     *
     * @param context the current context
     */
    public void load(@NonNull Context context) {
        try {
            // restore the offline token and associated expiry time from cache
            if (expiryMs == -1) {
                String token = PreferenceUtils.getString(context, "pref_ngp_offlinetoken", null);
                // With no stored token, the cleared state is kept.
                if (token != null) {
                    long expiry = OfflineTokenParser.readExpiryMs(token);
                    this.expiryMs = expiry;
                    this.token = token;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * clears the offline token and expiry
     * @param context the current context
     */
    public void clear(@NonNull Context context) {
        token = "";
        expiryMs = -1;

        // Memory is reset first, then the stored token is overwritten with null.
        PreferenceUtils.putString(context, "pref_ngp_offlinetoken", null);
    }

    /**
     * returns false only if the offline token has an expiry time that has passed.
     */
    public boolean isValid() {
        long currentTimeMs = System.currentTimeMillis();
        long offlineTokenExpiryTimeMs = this.expiryMs;
        // An expiry of 0 or less, including the unset -1, always counts as valid. With expiryMs
        // 1000, a current time of 1000 gives true and 1001 gives false.
        if (offlineTokenExpiryTimeMs > 0) {
            // expiry time has been set
            if (currentTimeMs > offlineTokenExpiryTimeMs) {
                TaggedLogger.debugWithArgs("nf_gameSession", "isValid offline token expired offlineTokenExpiryTimeMs=%d, currentTime=%d", offlineTokenExpiryTimeMs, currentTimeMs);
                return false;
            }
        }
        TaggedLogger.verbose("nf_gameSession", "isValid yes");

        return true;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
