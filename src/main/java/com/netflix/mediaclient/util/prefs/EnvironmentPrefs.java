package com.netflix.mediaclient.util.prefs;

import android.content.Context;

import com.netflix.mediaclient.util.PreferenceUtils;

/**
 * The server environment the next session is to run against.
 */
public final class EnvironmentPrefs {
    private EnvironmentPrefs() {
    }

    public static void save(Context context, String environment) {
        PreferenceUtils.putString(context, "nf_server_environment", environment);
    }
}
