/*
 * Tests crash reporting through NetflixGameSdk on Robolectric. The config gives a project id and a
 * crash guid that stays the same across SDK instances in one install. A handled exception writes
 * one report file under files/bugsnag with its earlier breadcrumbs and that guid.
 */
package com.netflix.mediaclient.service.crashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netflix.android.api.common.CrashReporterConfig;
import com.netflix.android.api.netflixsdk.NetflixSdk;
import com.netflix.nfgsdk.sdkimpl.NetflixGameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private NetflixSdk sdk;

    @Before
    public void createSdk() {
        // Each test builds a fresh SDK from the application context.
        sdk = new NetflixGameSdk(context).getNetflixSdk();
    }

    @Test
    public void configHoldsTheProjectIdAndTheCrashGuidOfThisInstall() {
        CrashReporterConfig config = sdk.getCrashReporterConfig();
        assertEquals("YOUR_BUGSNAG_API_KEY_2", config.projectId);
        // A second SDK built from the same context reports the same guid, so the guid belongs to
        // the install rather than to one instance.
        assertEquals(config.crashGuid, new NetflixGameSdk(context).getNetflixSdk().getCrashReporterConfig().crashGuid);
    }

    @Test
    public void handledExceptionIsReportedWithTheBreadcrumbsLeftBeforeIt() throws Exception {
        sdk.leaveBreadcrumb("level 3 loaded");
        // the ExceptionOccurred event it also logs has hidden keys: it is dropped when sent, the report stays
        sdk.logHandledException(new IllegalStateException("save failed"));

        // Exactly one report file exists after a single handled exception.
        File[] reports = new File(context.getFilesDir(), "bugsnag").listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        // The report is made of key=value lines, each ending in a newline.
        assertTrue(report, report.contains("error=java.lang.IllegalStateException: save failed\n"));
        assertTrue(report, report.contains("breadcrumb=level 3 loaded\n"));
        assertTrue(report, report.contains("User.guid=" + sdk.getCrashReporterConfig().crashGuid + "\n"));
    }
}
