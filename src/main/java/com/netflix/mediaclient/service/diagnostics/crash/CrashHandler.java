/*
 * Hook for an uncaught crash, given the next handler to forward it to.
 */
package com.netflix.mediaclient.service.diagnostics.crash;

public interface CrashHandler {
    void uncaughtException(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler uncaughtExceptionHandler);
}
