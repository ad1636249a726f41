/*
 * Hands each runnable to one static cached thread pool, which reuses idle threads and starts new
 * ones as needed.
 */
package com.netflix.mediaclient.android.app;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread.
 */
public final class BackgroundTask {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public void execute(Runnable work) {
        EXECUTOR.execute(work);
    }
}
