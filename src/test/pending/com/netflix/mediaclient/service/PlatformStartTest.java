package com.netflix.mediaclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.ui.api.SdkUiApi;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Pending: compiles once the platform's files are off the exclude list (move it to src/test/java
 * then). TestUserAgent stands for the user agent until the provider's real agents land.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformStartTest {
    static final PlatformClientContext CONTEXT = new PlatformClientContext() {
        public long getStartTimeMs() { return 0; }
        public String getToken() { return ""; }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public Gson getGson() { return new Gson(); }
        public SdkUiApi getSdkUi() { return null; }
    };
    static final List<String> inits = new CopyOnWriteArrayList<>();

    /** An agent that answers its init with the given status, or never if it is null. */
    static class TestAgent extends ServiceAgent {
        private final String name;
        private final Status answer;

        TestAgent(String name, Status answer, String... dependencies) {
            super(CONTEXT, dependencies);
            this.name = name;
            this.answer = answer;
        }

        @Override
        public String getAgentName() { return name; }

        @Override
        protected void onInit() {
            inits.add(name);
            if (answer != null) {
                setStatus(answer);
            }
        }
    }

    static final class TestUserAgent extends TestAgent implements UserAgent {
        TestUserAgent(String... dependencies) { super("user", StatusCodes.OK, dependencies); }
    }

    private final AtomicReference<Object> outcome = new AtomicReference<>();
    private final PlatformInitCallback callback = new PlatformInitCallback() {
        @Override
        public void onUserAgentReady(UserAgent userAgent) { outcome.set(userAgent); }

        @Override
        public void onInitFailed(Status status) { outcome.set(status); }
    };

    private PlatformImpl start(Agent... agents) {
        inits.clear();
        PlatformImpl platform = new PlatformImpl(CONTEXT, agents, null);
        platform.setInitCallback(callback);
        platform.start();
        return platform;
    }

    private Object awaitOutcome() throws InterruptedException {
        for (int i = 0; i < 400 && outcome.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return outcome.getAndSet(null);
    }

    @Test
    public void agentsStartAfterTheirDependenciesThenTheUserAgentIsHandedOn() throws Exception {
        UserAgent user = new TestUserAgent("msl", "config");
        PlatformImpl platform = start(user, new TestAgent("msl", StatusCodes.OK, "config"),
                new TestAgent("config", StatusCodes.OK));
        assertSame(user, awaitOutcome());
        assertEquals(Arrays.asList("config", "msl", "user"), inits);
        // a callback set after the start ended is answered at once
        platform.setInitCallback(callback);
        assertSame(user, outcome.get());
    }

    @Test
    public void aFailingAgentFailsTheStartWithItsStatus() throws Exception {
        start(new TestAgent("config", StatusCodes.OK),
                new TestAgent("msl", StatusCodes.MSL_FAILED_TO_CREATE_CLIENT, "config"),
                new TestUserAgent("msl"));
        assertSame(StatusCodes.MSL_FAILED_TO_CREATE_CLIENT, awaitOutcome());
    }

    @Test
    public void anAgentThatNeverAnswersTimesTheStartOut() {
        start(new TestAgent("config", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertSame(StatusCodes.INIT_SERVICE_TIMEOUT, outcome.get());
    }
}
