/*
 * Main-thread helpers: a shared Handler bound to the main Looper for posting work, a check, and
 * two assertions that return true or throw IllegalStateException.
 */
package com.netflix.mediaclient.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so it reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Returning true lets callers use the assertion inside expressions or assert statements.
     */
    public static boolean assertMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        throw new IllegalStateException("Not on main thread when we should be there!");
    }

    public static boolean assertNotMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return true;
        }
        throw new IllegalStateException("On main thread when we should NOT be theres!");
    }
}
