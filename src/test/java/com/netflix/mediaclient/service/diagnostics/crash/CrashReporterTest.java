/*
 * Checks crash reporting under Robolectric, in two steps. First, a crash handler is placed in
 * front of a recording default handler and an uncaught exception is fed to it. The test checks
 * that the same exception is passed on and that its message is stored as JSON in shared
 * preferences. Second, logging is started, which sends the stored report and clears the
 * preference. A single log line for the dropped event shows that the report went out once,
 * although start ran twice.
 */
package com.netflix.mediaclient.service.diagnostics.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netflix.cl.Logger;
import com.netflix.mediaclient.service.b.LoggerConfig;
import com.netflix.mediaclient.service.b.LoggingInitializer;
import com.netflix.mediaclient.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Test
    public void uncaughtExceptionIsKeptInThePrefsAndReportedOnceAtTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        // Saved so the finally block can restore the process-wide default handler for later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // A recording handler acts as the previous default, so assertSame can show the reporter
        // hands the same exception on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            com.netflix.mediaclient.service.b.CrashReporter.initializeUncaughtExceptionHandler(new CrashReporter(context));
            Throwable crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passedOn.get(0));
            assertTrue(PreferenceUtils.getString(context, "NF_CrashReport", "").contains("\"message\":\"boom\""));

            // Starting twice checks that the stored report is sent once, not once per start.
            LoggingInitializer.start(context);
            LoggerConfig config = LoggingInitializer.start(context);
            config.setUploader(events -> { });
            Logger.INSTANCE.flush();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(null, PreferenceUtils.getString(context, "NF_CrashReport", null));
        // LastAppCrashed's key is hidden, so the Logger drops it when it sends: its log line shows it went once.
        long sent = ShadowLog.getLogsForTag("nf_cl_logger").stream()
                .filter(log -> log.msg.startsWith("dropped LastAppCrashed")).count();
        assertEquals(1, sent);
    }
}
