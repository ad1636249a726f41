/*
 * Tests how the platform starts its agents, using the provider's real agents against
 * BackendStandIn and small scripted agents for the ordering, failure and time-out rules. Each
 * TestAgent shares CONTEXT and writes its name into the static inits list when its init runs. It
 * then answers with a fixed status, or never answers when that status is null. The start helper
 * clears inits, wires the shared callback into a PlatformImpl and starts it. awaitOutcome pumps
 * the main looper until that callback has stored either the user agent or a failure Status, then
 * clears the outcome for the next check.
 */
package com.netflix.mediaclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.service.user.UserAgentImpl;
import com.netflix.mediaclient.ui.api.SdkUiApi;
import com.netflix.nfgsdk.internal.GameAppContext;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;

/**
 * The start with the provider's real agents against the backend stand-in; the failure and time-out
 * rules with small agents of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformStartTest {
    /**
     * Context shared by every TestAgent: start time 0, an empty token and no SDK UI, so a failed
     * start has no screen to show.
     */
    static final PlatformClientContext CONTEXT = new PlatformClientContext() {
        public long getStartTimeMs() { return 0; }
        public String getToken() { return ""; }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public Gson getGson() { return new Gson(); }
        public SdkUiApi getSdkUi() { return null; }
    };
    /**
     * Static and thread-safe so names appended by onInit, on whichever thread runs it, are seen by
     * the test; start clears it before each run.
     */
    static final List<String> inits = new CopyOnWriteArrayList<>();

    /** An agent that answers its init with the given status, or never if it is null. */
    static class TestAgent extends ServiceAgent {
        private final String name;
        private final Status answer;

        /**
         * Dependencies are agent names matched against other agents' getAgentName, as
         * agentsStartAfterTheirDependencies shows with "config", "msl" and "user".
         */
        TestAgent(String name, Status answer, String... dependencies) {
            super(CONTEXT, dependencies);
            this.name = name;
            this.answer = answer;
        }

        @Override
        public String getAgentName() { return name; }

        @Override
        protected void onInit() {
            // The name is recorded before the status is set, so inits lists the order in which
            // init began, not the order of answers.
            inits.add(name);
            // A null answer leaves the agent pending forever, which the two time-out tests depend
            // on.
            if (answer != null) {
                setStatus(answer);
            }
        }
    }

    /**
     * Holds whichever the callback delivered last: a UserAgent on success or a Status on failure.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();
    private final PlatformInitCallback callback = new PlatformInitCallback() {
        @Override
        public void onUserAgentReady(UserAgent userAgent) { outcome.set(userAgent); }

        @Override
        public void onInitFailed(Status status) { outcome.set(status); }
    };

    private PlatformImpl start(Agent... agents) {
        inits.clear();
        // No third argument is passed, so the only agents are the ones given here.
        PlatformImpl platform = new PlatformImpl(CONTEXT, agents, null);
        platform.setInitCallback(callback);
        platform.start();
        return platform;
    }

    /**
     * Each round idles the main looper and then sleeps 5 ms, for at most 400 rounds (about 2 s of
     * real time). It returns null if nothing arrived, and the getAndSet clears the outcome so a
     * later call or assertion starts empty.
     */
    private Object awaitOutcome() throws InterruptedException {
        for (int i = 0; i < 400 && outcome.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return outcome.getAndSet(null);
    }

    @Test
    public void theProvidersAgentsStartAndTheUserAgentIsHandedOn() throws Exception {
        // try-with-resources closes the backend even when an assertion fails.
        try (BackendStandIn backend = BackendStandIn.start()) {
            NetflixPlatform platform = NetflixPlatformProvider.INSTANCE.createNetflixPlatform(
                    new GameAppContext(RuntimeEnvironment.getApplication(), new Gson()));
            platform.setInitCallback(callback);
            platform.start();
            Object user = awaitOutcome();
            assertTrue(user instanceof UserAgentImpl);
            // a callback set after the start ended is answered at once
            platform.setInitCallback(callback);
            // awaitOutcome already cleared outcome, so the same instance showing up again proves
            // the late callback was answered synchronously.
            assertSame(user, outcome.get());
        }
    }

    @Test
    public void agentsStartAfterTheirDependencies() throws Exception {
        // Agents are passed in reverse dependency order, so the config, msl, user order in inits
        // can only come from the dependency rule.
        start(new TestAgent("user", StatusCodes.OK, "msl", "config"), new TestAgent("msl", StatusCodes.OK, "config"),
                new TestAgent("config", StatusCodes.OK));
        awaitOutcome();
        assertEquals(Arrays.asList("config", "msl", "user"), inits);
    }

    @Test
    public void aFailingAgentFailsTheStartWithItsStatus() throws Exception {
        start(new TestAgent("config", StatusCodes.OK),
                new TestAgent("msl", StatusCodes.MSL_FAILED_TO_CREATE_CLIENT, "config"),
                new TestAgent("user", StatusCodes.OK, "msl"));
        // assertSame: the failing agent's own Status object is what the callback receives.
        assertSame(StatusCodes.MSL_FAILED_TO_CREATE_CLIENT, awaitOutcome());
    }

    @Test
    public void aCallbackSetFromAnotherThreadAsTheStartEndsIsAnswered() throws Exception {
        // adding opens once the other thread is inside the set's add; ended is released only after
        // the looper has run the time-out.
        CountDownLatch adding = new CountDownLatch(1);
        CountDownLatch ended = new CountDownLatch(1);
        AtomicReference<Status> late = new AtomicReference<>();
        PlatformImpl platform = start(new TestAgent("config", null));
        PlatformInitCallback other = new PlatformInitCallback() {
            // Counts this callback's hashCode calls so that only the second one blocks.
            int hashes;

            @Override
            public void onInitFailed(Status status) { late.set(status); }

            // the second hash is the set's add: the start ends while the other thread is between its check and its add
            @Override
            public int hashCode() {
                // Stalls the registering thread for up to 300 ms, which lets the main looper
                // finish the start inside that gap.
                if (++hashes == 2) {
                    adding.countDown();
                    try { ended.await(300, TimeUnit.MILLISECONDS); } catch (InterruptedException e) { }
                }
                // A constant hash keeps set behaviour independent of identity.
                return 0;
            }
        };
        Thread thread = new Thread(() -> platform.setInitCallback(other));
        thread.start();
        adding.await(5, TimeUnit.SECONDS);
        // Advancing 90 s of looper time makes the never-answering agent time the start out while
        // the registration is still paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        ended.countDown();
        thread.join();
        // The callback registered in that race window still receives the time-out status.
        assertSame(StatusCodes.INIT_SERVICE_TIMEOUT, late.get());
    }

    @Test
    public void anAgentThatNeverAnswersTimesTheStartOut() {
        start(new TestAgent("config", null));
        // Ninety seconds of looper time covers the init time-out, so the callback has fired by the
        // time idleFor returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertSame(StatusCodes.INIT_SERVICE_TIMEOUT, outcome.get());
    }
}
