/*
 * Declares the hooks of a logging component: two init variants, plus cache, crash-reporter, retry
 * and delivery calls.
 */
package com.netflix.mediaclient.service.b;

import java.util.concurrent.ScheduledExecutorService;

public interface LoggingComponent {
    void init();

    void init(ScheduledExecutorService scheduledExecutorService);

    void cacheEntry();

    void crashReporter();

    void retryPolicy();

    void delivery();
}
