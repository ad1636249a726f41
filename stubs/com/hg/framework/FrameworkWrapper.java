// Stand-in for the game engine's host framework (com.hg.framework), which loads this code and can't be had here:
// only the members the project calls, plus setActivity for whoever plays the host (the example host, the tests).
package com.hg.framework;

import android.app.Activity;

import java.util.HashMap;

public final class FrameworkWrapper {

    private static Activity activity;

    private FrameworkWrapper() {
    }

    /** The host hands its game activity over before it creates any plug-in. */
    public static void setActivity(Activity gameActivity) {
        activity = gameActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static boolean getBooleanProperty(String key, HashMap<String, String> parameters, boolean defaultValue) {
        String value = parameters == null ? null : parameters.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public static void logDebug(String message) {
        System.out.println("[host debug] " + message);
    }

    public static void logVerbose(String message) {
        System.out.println("[host verbose] " + message);
    }

    public static String getThreadInfo() {
        Thread thread = Thread.currentThread();
        return thread.getName() + " (" + thread.getId() + ")";
    }
}
