package com.netflix.mediaclient.service.crashreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netflix.android.api.common.CrashReporterConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// NetflixSdkImpl does not compile yet: these go through the provider it calls.
@RunWith(RobolectricTestRunner.class)
public class CrashReporterProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void initialize() {
        CrashReporterProvider.Companion.getInstance().initialize(context);
    }

    @Test
    public void configHoldsTheProjectIdAndTheCrashGuidOfThisInstall() {
        CrashReporterConfig config = CrashReporterProvider.Companion.getInstance().getConfig(context);
        assertEquals("YOUR_BUGSNAG_API_KEY_2", config.projectId);
        CrashReporterProvider.Companion.getInstance().initialize(context);
        assertEquals(config.crashGuid, CrashReporterProvider.Companion.getInstance().getConfig(context).crashGuid);
    }

    @Test
    public void handledExceptionIsReportedWithTheBreadcrumbsLeftBeforeIt() throws Exception {
        CrashReporterProvider.Companion.getInstance().leaveBreadcrumb("level 3 loaded");
        CrashReporterProvider.Companion.getInstance().logHandledException(new IllegalStateException("save failed"));

        File[] reports = new File(context.getFilesDir(), "bugsnag").listFiles();
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("error=java.lang.IllegalStateException: save failed\n"));
        assertTrue(report, report.contains("breadcrumb=level 3 loaded\n"));
        String guid = CrashReporterProvider.Companion.getInstance().getConfig(context).crashGuid;
        assertTrue(report, report.contains("User.guid=" + guid + "\n"));
    }
}
