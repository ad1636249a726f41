/*
 * Serializes the throwable into an ErrorPayload JSON string stored under NF_CrashReport. Whichever
 * path it takes, it then forwards the crash to the supplied handler.
 */
package com.netflix.mediaclient.service.diagnostics.crash;

import android.content.Context;

import com.netflix.mediaclient.service.configuration.a.ErrorPayload;
import com.netflix.mediaclient.util.PreferenceUtils;

import org.json.JSONException;

/**
 * Stores a crash report in preferences before passing the crash on to the given handler.
 */
public final class CrashReporter implements CrashHandler {
    private final Context context;

    public CrashReporter(Context context) {
        this.context = context;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        // Built with the throwable and a null second argument.
        ErrorPayload report = new ErrorPayload(throwable, null);
        try {
            PreferenceUtils.putString(context, "NF_CrashReport", report.toJson().toString());
        } catch (JSONException ignored) {
            // When serialization fails, nothing is stored and the crash is forwarded at once.
            uncaughtExceptionHandler.uncaughtException(thread, throwable);
            return;
        }
        try {
            // Synchronously commits the nfxpref preferences. Any failure is swallowed so the
            // forwarding below still runs.
            context.getSharedPreferences("nfxpref", Context.MODE_PRIVATE).edit().commit();
        } catch (Throwable ignored) {
        }
        uncaughtExceptionHandler.uncaughtException(thread, throwable);
    }
}
