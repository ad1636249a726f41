package com.netflix.mediaclient.service.diagnostics.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netflix.mediaclient.service.configuration.a.ErrorPayload;
import com.netflix.mediaclient.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Test
    public void uncaughtExceptionIsKeptInThePrefsAndPassedOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Throwable> passedOn = new ArrayList<>();
        Throwable crash = new IllegalStateException("boom");

        new CrashReporter(context).uncaughtException(Thread.currentThread(), crash, (t, e) -> passedOn.add(e));

        assertSame(crash, passedOn.get(0));
        ErrorPayload kept = new ErrorPayload(PreferenceUtils.getString(context, "NF_CrashReport", null));
        assertEquals("unhandledException", kept.getError().toJSONObject().getString("code"));
        assertTrue(kept.toString(), kept.toString().contains("\"message\":\"boom\""));
    }
}
