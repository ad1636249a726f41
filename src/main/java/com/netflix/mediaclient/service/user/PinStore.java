/*
 * Keeps profile PINs in an in-memory map that is saved as one JSON object string in the
 * "pin_cache" preference; the context constructor loads that string, and each putPin rewrites it
 * from the whole map. It also holds two static helpers that post UserStatusListener callbacks onto
 * a Handler. The no-argument constructor leaves the map and context null, so getPin and putPin
 * need an instance made with a context.
 */
package com.netflix.mediaclient.service.user;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.util.PreferenceUtils;
import com.netflix.mediaclient.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PinStore {
    private Map<String, String> pinCache;
    private Context context;

    PinStore() {
    }

    /**
     * Loads right away, so getPin returns pins saved before a restart.
     */
    PinStore(final Context context) {
        this.pinCache = new HashMap<String, String>();
        this.context = context;
        this.loadPinCache();
    }

    /**
     * The listener runs later on the handler's thread and gets true unless statusCode.isError();
     * for example, OK gives onProfileChange(true). A null listener is checked inside the posted
     * task, so the post still happens but does nothing.
     */
    static void postProfileChange(@NonNull final Handler handler, @Nullable final UserStatusListener userStatusListener, final StatusCode statusCode) {
        handler.post(() -> {
            if (userStatusListener != null) {
                userStatusListener.onProfileChange(!statusCode.isError());
            }
        });
    }

    static void postLogout(@NonNull final Handler handler, @Nullable final UserStatusListener userStatusListener, final UserAgent.LogoutReason logoutReason) {
        handler.post(() -> {
            if (userStatusListener != null) {
                userStatusListener.onLogout(logoutReason);
            }
        });
    }

    /**
     * A missing or empty string leaves the cache empty; for example, {"a":"1","b":"2"} gives two
     * entries. Any Throwable ends the loop and keeps the entries already copied.
     */
    private void loadPinCache() {
        final String pinJson = PreferenceUtils.getString(this.context, "pin_cache", null);
        if (StringUtils.isEmpty(pinJson)) {
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(pinJson);
            final JSONArray names = jsonObject.names();
            if (names == null || names.length() <= 0) {
                return;
            }
            for (int i = 0; i < names.length(); ++i) {
                final String key = names.getString(i);
                this.pinCache.put(key, jsonObject.getString(key));
            }
        }
        catch (Throwable t) {}
    }

    @Nullable
    final String getPin(final String key) {
        return this.pinCache.get(key);
    }

    /**
     * Each call rewrites the saved JSON from every cached entry, not only the new one, so the
     * preference matches the whole map. The same key a second time replaces its earlier pin.
     */
    final void putPin(final String key, final String pin) {
        this.pinCache.put(key, pin);
        final JSONObject jsonObject = new JSONObject();
        synchronized (this.pinCache) {
            try {
                for (final String cachedKey : this.pinCache.keySet()) {
                    jsonObject.put(cachedKey, this.pinCache.get(cachedKey));
                }
            }
            catch (JSONException ex) {}
        }
        PreferenceUtils.putString(this.context, "pin_cache", jsonObject.toString());
    }
}
