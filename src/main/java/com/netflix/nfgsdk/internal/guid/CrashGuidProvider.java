package com.netflix.nfgsdk.internal.guid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The GUID that crash reports of this install carry: made once, kept in the "nfxpref"
 * preferences and returned unchanged afterwards.
 */
public final class CrashGuidProvider {
    private static final String PREF_CRASH_GUID = "nf_crash_guid";

    private CrashGuidProvider() {
    }

    public static synchronized String getCrashGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("nfxpref", 0);
        String guid = prefs.getString(PREF_CRASH_GUID, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_CRASH_GUID, guid).apply();
        }
        return guid;
    }
}
