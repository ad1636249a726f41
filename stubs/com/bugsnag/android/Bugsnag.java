// Stand-in for the crash-report library (Bugsnag), which is not served here. It keeps the breadcrumbs and writes
// each report it is given, with its breadcrumbs and metadata, to a file in the app's files/bugsnag folder.
// Sending reports to the service is not rebuilt.
package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Bugsnag {

    private static final String TAG = "Bugsnag";
    private static Configuration configuration;
    private static File reportDir;
    private static final List<String> breadcrumbs = new ArrayList<>();
    private static final List<OnErrorCallback> onErrorCallbacks = new ArrayList<>();
    private static int reportCount;

    private Bugsnag() {
    }

    /**
     * A repeated start resets the configuration, breadcrumbs and callbacks here, so callbacks
     * added before start are lost; Bugsnag itself keeps its first client and only logs a warning.
     */
    public static synchronized void start(Context context, Configuration config) {
        configuration = config;
        reportDir = new File(context.getFilesDir(), "bugsnag");
        breadcrumbs.clear();
        onErrorCallbacks.clear();
    }

    public static synchronized void addOnError(OnErrorCallback callback) {
        onErrorCallbacks.add(callback);
    }

    public static synchronized void leaveBreadcrumb(String message) {
        // Before start, this stub logs and drops the breadcrumb (and, in notify, the report),
        // whereas Bugsnag itself throws IllegalStateException.
        if (configuration == null) {
            Log.w(TAG, "leaveBreadcrumb before start: dropped");
            return;
        }
        breadcrumbs.add(message);
        while (breadcrumbs.size() > configuration.getMaxBreadcrumbs()) {
            breadcrumbs.remove(0);
        }
    }

    public static synchronized void notify(Throwable error) {
        if (configuration == null) {
            Log.w(TAG, "notify before start: dropped", error);
            return;
        }
        Event event = new Event(error, breadcrumbs);
        for (OnErrorCallback callback : onErrorCallbacks) {
            if (!callback.onError(event)) {
                return;
            }
        }
        KeyValueBuilder report = new KeyValueBuilder();
        report.append("apiKey", configuration.apiKey);
        report.append("error", error);
        for (String breadcrumb : event.breadcrumbs) {
            report.append("breadcrumb", breadcrumb);
        }
        File file = new File(reportDir, "report-" + System.currentTimeMillis() + "-" + (++reportCount) + ".txt");
        reportDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((report.toString() + event.metadata).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "report not written", e);
        }
    }
}
