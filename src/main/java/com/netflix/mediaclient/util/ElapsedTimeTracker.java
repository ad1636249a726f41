/*
 * Records an elapsed-time value in a static field through a call that returns its boolean argument
 * unchanged.
 */
package com.netflix.mediaclient.util;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ElapsedTimeTracker {
    public static long elapsedMs;
    private static AtomicBoolean started = new AtomicBoolean(false);

    public static boolean recordElapsed(boolean value) {
        started.set(true);
        // Each call stores the current time minus the previously stored value; starting from 0,
        // the first call stores the current elapsedRealtime.
        elapsedMs = SystemClock.elapsedRealtime() - elapsedMs;
        return value;
    }
}
