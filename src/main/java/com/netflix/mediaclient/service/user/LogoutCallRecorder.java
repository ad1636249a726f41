package com.netflix.mediaclient.service.user;

import android.content.Context;

import com.netflix.mediaclient.util.PreferenceUtils;

/**
 * Keeps which call last started a logout, and when, as the stored logout state a new sign-in
 * resets.
 */
public final class LogoutCallRecorder {
    static final String PREF_LAST_LOGOUT_CALL = "pref_last_logout_call";
    private final Context context;

    LogoutCallRecorder(Context context) {
        this.context = context;
    }

    void record(String caller) {
        PreferenceUtils.putString(context, PREF_LAST_LOGOUT_CALL, caller + "@" + System.currentTimeMillis());
    }
}
