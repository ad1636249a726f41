package com.netflix.mediaclient.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfoUtils {
    /**
     * The app's version name, or null when the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
