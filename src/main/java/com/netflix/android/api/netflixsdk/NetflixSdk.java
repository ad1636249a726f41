package com.netflix.android.api.netflixsdk;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.netflix.android.api.common.CrashReporterConfig;

/**
 * Interface for calls to the Netflix SDK.
 */
public interface NetflixSdk {
    /**
     * Get the version of the SDK.
     * @return the SDK version string.
     */
    @NonNull String getSdkVersion();

    /**
     * Set the game's locale.
     * @param locale locale for the game.
     */
    void setLocale(Locale locale);

    /**
     * @return The currently configured CrashReporterConfig instance.
     */
    CrashReporterConfig getCrashReporterConfig();

    /**
     * Reports a handled exception.
     * @param throwable The exception to report.
     */
    void logHandledException(@NonNull Throwable throwable);

    /**
     * Leaves a breadcrumb message for tracing a crash.
     * @param message A message that helps identify a crash context.
     */
    void leaveBreadcrumb(@NonNull String message);

    /**
     * Checks whether the user is authenticated.
     * @param activity Game activity.
     */
    void checkUserAuth(Activity activity);

    /**
     * Shows the Netflix SDK menu.
     * @param activity Activity where the menu is to be shown.
     * @param menuId Menu ID.
     */
    void showNetflixMenu(Activity activity,int menuId);

    /**
     * Hides the Netflix SDK menu.
     * @param activity Activity owning the menu.
     */
    void hideNetflixMenu(Activity activity);
}
