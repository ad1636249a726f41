package com.netflix.mediaclient.util;

import android.util.Log;

/**
 * Whether what a request sends stays out of the log: it does unless verbose logging is on for the
 * network tag.
 */
public final class LogFilter {
    private LogFilter() {
    }

    public static boolean isSuppressed(String requestName) {
        return !Log.isLoggable("nf_network", Log.VERBOSE);
    }
}
