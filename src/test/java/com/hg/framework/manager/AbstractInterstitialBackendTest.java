/*
 * Robolectric tests of AbstractInterstitialBackend through a subclass whose request and show
 * results are fields that each test sets before its calls. The tests call the public request, show
 * and result methods directly. They then check the doRequestInterstitial count, the shown flag,
 * readiness and the exact HostEvents strings. idleFor advances the main looper's clock so that
 * delayed tasks, such as the request timeout, run.
 */
package com.hg.framework.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hg.framework.HostEvents;
import com.prirelix.example.ExampleGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AbstractInterstitialBackendTest {

    /** A backend whose network answers what the test tells it. */
    static class Backend extends AbstractInterstitialBackend {
        /**
         * The default answer leaves a request pending until the test calls onInterstitialReceived
         * or onInterstitialFailed. INTERSTITIAL_AVAILABLE reports the ad at once, and
         * INTERSTITIAL_FAILED reports an unknown error at once.
         */
        InterstitialManager.InterstitialRequestStatus answer = InterstitialManager.InterstitialRequestStatus.INTERSTITIAL_REQUESTED;
        int reward;
        int requests;
        boolean shown;
        boolean showFails;

        Backend() {
            super("ads", new HashMap<>());
        }

        @Override
        protected int getInterstitialReward() {
            return reward;
        }

        @Override
        protected boolean hasInterstitialReady() {
            // The ad counts as ready until the first show, so one show is enough to use it up.
            return !shown;
        }

        @Override
        protected InterstitialManager.InterstitialRequestStatus doRequestInterstitial() {
            requests++;
            return answer;
        }

        @Override
        protected boolean doShowInterstitial() {
            shown = true;
            return !showFails;
        }
    }

    private Backend backend;

    @Before
    public void setUp() {
        HostEvents.clear();
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        backend = new Backend();
        backend.init();
    }

    @Test
    public void requestReceivedThenShownOnce() {
        backend.requestInterstitial();
        // A second request while the first is pending never reaches doRequestInterstitial, which
        // is why requests ends at 1.
        backend.requestInterstitial();
        backend.onInterstitialReceived();
        assertTrue(backend.isInterstitialReady());
        backend.showInterstitial();
        // The second show adds no second interstitialDismissed. Idling 30 seconds lets any timeout
        // run, and it must add no failure once the ad was received.
        backend.showInterstitial();
        idleFor(30);

        assertEquals(1, backend.requests);
        assertTrue(backend.shown);
        assertFalse(backend.isInterstitialReady());
        assertEquals(Arrays.asList("interstitialReceived(ads)", "interstitialDismissed(ads)"), HostEvents.received());
    }

    @Test
    public void failedShowDismissesTheUi() {
        backend.answer = InterstitialManager.InterstitialRequestStatus.INTERSTITIAL_AVAILABLE;
        backend.requestInterstitial();
        backend.showFails = true;
        // A show whose doShowInterstitial returns false still sends interstitialDismissed, the
        // same event a successful show ends with.
        backend.showInterstitial();

        assertEquals(Arrays.asList("interstitialReceived(ads)", "interstitialDismissed(ads)"), HostEvents.received());
    }

    @Test
    public void rewardIsReportedAndNegativeRewardClampedToZero() {
        backend.reward = 5;
        backend.answer = InterstitialManager.InterstitialRequestStatus.INTERSTITIAL_AVAILABLE;
        backend.requestInterstitial();
        // An available answer with reward 5 is reported as rewardedInterstitialReceived with 5.
        // With -5 the same event carries 0, while the default reward of 0 in the other tests gives
        // a plain interstitialReceived.
        backend.reward = -5;
        backend.requestInterstitial();

        assertEquals(Arrays.asList("rewardedInterstitialReceived(ads, 5)", "rewardedInterstitialReceived(ads, 0)"), HostEvents.received());
    }

    @Test
    public void failuresAndTimeoutReachTheHost() {
        backend.requestInterstitial();
        // First, the pending request fails with a network error, which is event 1. At 1 s, a
        // request answered INTERSTITIAL_FAILED reports INTERSTITIAL_ERROR_UNKNOWN at once as event
        // 2, and the request after it stays pending.
        backend.onInterstitialFailed(InterstitialManager.InterstitialErrors.INTERSTITIAL_ERROR_NETWORK);
        idleFor(1);
        backend.answer = InterstitialManager.InterstitialRequestStatus.INTERSTITIAL_FAILED;
        backend.requestInterstitial();
        backend.answer = InterstitialManager.InterstitialRequestStatus.INTERSTITIAL_REQUESTED;
        backend.requestInterstitial();
        // 19 seconds after that last request no timeout has fired yet, so only two events have
        // arrived.
        idleFor(19);
        assertEquals(2, HostEvents.received().size());
        // By 21 seconds the timeout has fired and reported INTERSTITIAL_ERROR_NETWORK, so the
        // limit lies between 19 and 21 seconds.
        idleFor(2);
        // An ad that arrives after the timeout neither makes the backend ready nor sends
        // interstitialReceived.
        backend.onInterstitialReceived();

        assertFalse(backend.isInterstitialReady());
        assertEquals(Arrays.asList("failedToReceiveInterstitial(ads, INTERSTITIAL_ERROR_NETWORK)",
                "failedToReceiveInterstitial(ads, INTERSTITIAL_ERROR_UNKNOWN)",
                "failedToReceiveInterstitial(ads, INTERSTITIAL_ERROR_NETWORK)"), HostEvents.received());
    }

    /**
     * Advances the main looper's clock by the given seconds and runs the tasks that fall due
     * within that span.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
