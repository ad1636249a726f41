/*
 * Both times come from the app's own PackageInfo, which packageInfo fetches fresh on each call.
 */
package com.netflix.mediaclient.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * When the app was first installed and last updated, in ms since the epoch; 0 when unknown.
 */
public final class InstallTimes {
    public static long firstInstallTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.firstInstallTime : 0L;
    }

    public static long upgradeTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.lastUpdateTime : 0L;
    }

    /**
     * Flags 0 requests no extra sections, since firstInstallTime and lastUpdateTime are part of
     * the basic PackageInfo. NameNotFoundException, the only checked failure, becomes null.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
