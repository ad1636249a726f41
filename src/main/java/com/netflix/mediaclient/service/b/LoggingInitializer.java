/*
 * Starts the shared Logger, attaches device, OS, time zone, screen, version and engagement
 * contexts, and then sends any crash report stored by an earlier run. When both PFT preferences
 * are present, it also opens a RunTest session. The id of that session is kept in a static field,
 * so later calls do not start another one.
 */
package com.netflix.mediaclient.service.b;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.netflix.cl.Logger;
import com.netflix.cl.model.context.Device;
import com.netflix.cl.model.context.OsVersion;
import com.netflix.cl.model.context.ScreenResolution;
import com.netflix.cl.model.context.TimeZone;
import com.netflix.cl.model.context.game.EngagementState;
import com.netflix.cl.model.context.game.GameAppVersion;
import com.netflix.cl.model.context.game.GameSdkVersion;
import com.netflix.cl.model.event.session.action.pft.RunTest;
import com.netflix.cl.model.game.EngagementType;
import com.netflix.cl.model.pft.RunType;
import com.netflix.mediaclient.util.PreferenceUtils;

import java.util.Date;

public final class LoggingInitializer {
    /**
     * Stays null until a test session has been started; once it is non-null, startSession does not
     * start another session.
     */
    private static Long sessionId = null;

    public static synchronized LoggerConfig start(@NonNull Context applicationContext) {
        LoggerConfig logger = new LoggerConfig();
        // The steps run in this order: start the logger, add the contexts, then send the stored
        // crash report, so the LastAppCrashed event is logged after the contexts are in place.
        Logger.INSTANCE.start(logger);
        addContext(applicationContext);
        CrashReporter.sendCrashReport(applicationContext);
        return logger;
    }

    // Starts a performance test session once, when both a PFT scenario and a PFT id are stored.
    private static void startSession(Context context) {
        String pftScenario = PreferenceUtils.getString(context, "pft_scenario", null);
        String pftId = PreferenceUtils.getString(context, "pft_id", null);

        if (sessionId == null && pftScenario != null && pftId != null) {
            RunTest runTest = new RunTest(null, null, RunType.development, pftId, pftScenario, null, null);
            sessionId = Logger.INSTANCE.startSession(runTest);
        }
    }

    public static void addContext(@NonNull Context context) {
        startSession(context);
        Logger logger = Logger.INSTANCE;
        logger.addContext(new Device(new com.netflix.mediaclient.service.configuration.esn.EsnProvider().getEsn()));
        logger.addContext(new OsVersion(String.valueOf(Build.VERSION.SDK_INT)));
        // getOffset(now) gives the offset from UTC in milliseconds for the current moment, with
        // daylight saving included.
        logger.addContext(new TimeZone(java.util.TimeZone.getDefault().getOffset(new Date().getTime())));
        DisplayMetrics displayMetrics = com.netflix.mediaclient.util.HkdfParameters.getDisplayMetrics(context);
        // Screen resolution is added only when display metrics are available.
        if (displayMetrics != null) {
            logger.addContext(new ScreenResolution(displayMetrics.widthPixels, displayMetrics.heightPixels));
        }
        logger.addContext(new GameAppVersion(com.netflix.mediaclient.util.AppInfoUtils.getAppVersion(context)));
        logger.addContext(new GameSdkVersion("8.4.0.c99560cc"));
        logger.addContext(new EngagementState(EngagementType.active));
    }
}
