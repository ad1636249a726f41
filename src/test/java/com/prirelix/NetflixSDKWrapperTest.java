package com.prirelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.HostEvents;
import com.netflix.android.api.netflixsdk.NetflixSdkProvider;
import com.netflix.cl.Logger;
import com.netflix.cl.model.event.discrete.game.GameplayStart;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.b.LoggerConfig;
import com.netflix.mediaclient.ui.error.ErrorActivity;

import backend.BackendStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The game's calls on the wrapper, through the SDK, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetflixSDKWrapperTest {
    private static final BackendStandIn.Account ANN = new BackendStandIn.Account("ann@example.com", "secret",
            new BackendStandIn.Profile("P1", "Ann", null, false), new BackendStandIn.Profile("P2", "Kid", null, true));

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // one SDK per app: a test starts a new app, so it starts a new SDK
        ReflectionHelpers.setStaticField(NetflixSdkProvider.class, "sSdkComponentProvider", null);
        ReflectionHelpers.setStaticField(NetflixSDKWrapper.class, "sdkComponents", null);
        backend = BackendStandIn.start(ANN);
        HostEvents.clear();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private static Activity startGame(Intent intent) {
        Activity game = Robolectric.buildActivity(Activity.class, intent).setup().get();
        FrameworkWrapper.setActivity(game);
        return game;
    }

    /** Runs the main looper, and lets the SDK's worker threads and the backend answer, until done. */
    private static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static int countLogs(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** The contexts an event logged now carries, by type. */
    private static Map<String, JSONObject> loggingContexts() throws Exception {
        List<JSONArray> sent = new ArrayList<>();
        LoggerConfig config = new LoggerConfig();
        config.setUploader(sent::add);
        Logger.INSTANCE.start(config);
        Logger.INSTANCE.logEvent(new GameplayStart());
        Logger.INSTANCE.flush();
        JSONArray batch = sent.get(0);
        JSONArray contexts = batch.getJSONObject(batch.length() - 1).getJSONArray("contexts");
        Map<String, JSONObject> byType = new HashMap<>();
        for (int i = 0; i < contexts.length(); i++) {
            byType.put(contexts.getJSONObject(i).getString("type"), contexts.getJSONObject(i));
        }
        return byType;
    }

    @Test
    public void initBuildsTheSdkOnceAndStartsTheSignInCheck() {
        startGame(new Intent());
        NetflixSDKWrapper.init();
        NetflixSDKWrapper.init();
        // the sign-in check starts the platform: its first agent fetches the config
        runUntil(() -> backend.getRequests().size() > 1);

        assertEquals(1, countLogs("NetflixSdkBuilder", "got class"));
        assertEquals(2, countLogs("NetflixSDKWrapper", "Sdk version \u2192 ngp-8.4.0.c99560cc"));
        Object events = ReflectionHelpers.getField(
                NetflixSdkProvider.createNetflixSdkComponentProvider(RuntimeEnvironment.getApplication()).getNetflixSdk(),
                "eventHandlerHolder");
        Object handler = ReflectionHelpers.getStaticField(NetflixSDKWrapper.class, "sdkEventHandler");
        Object delegate = ReflectionHelpers.getField(events, "delegate");
        assertEquals(handler, delegate);
    }

    @Test
    public void offlineWithNoSignedInUserFailsWithNoConnectivity() {
        startGame(new Intent());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        NetflixSDKWrapper.init();
        AtomicReference<Intent> screen = new AtomicReference<>();
        runUntil(() -> screen.updateAndGet(started -> started != null ? started
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        assertEquals(ErrorActivity.class.getName(), screen.get().getComponent().getClassName());
        assertEquals(StatusCode.NO_CONNECTIVITY, ((Status) screen.get().getSerializableExtra("status")).getStatusCode());
        assertTrue(HostEvents.received().isEmpty());
    }

    @Test
    public void setLocalePutsItsPartsIntoTheLoggingContext() throws Exception {
        startGame(new Intent());
        NetflixSDKWrapper.setLocale("en", "US", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en_US", loggingContexts().get("game.GameTextLocale").getString("locale"));

        NetflixSDKWrapper.setLocale("", "US", "POSIX");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("US_POSIX", loggingContexts().get("game.GameTextLocale").getString("locale"));
    }

    @Test
    public void aDeepLinkLaunchAddsItsContexts() throws Exception {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/play?level=3"));
        launch.putExtra("source", "samurai");
        launch.putExtra("sharedUuid", "uuid-7");
        startGame(launch);
        NetflixSDKWrapper.init();
        runUntil(() -> countLogs("NetflixSDKWrapper", "Sdk version") > 0 && isPlatformDone());

        Map<String, JSONObject> contexts = loggingContexts();
        assertEquals("https://example.com/play?level=3&source=samurai", contexts.get("DeepLinkInput").getString("url"));
        assertEquals("uuid-7", contexts.get("DeepLinkSharedContext").getString("uuid"));
    }

    private static boolean isPlatformDone() {
        Object sdk = NetflixSdkProvider.createNetflixSdkComponentProvider(RuntimeEnvironment.getApplication()).getNetflixSdk();
        return !(Boolean) ReflectionHelpers.getField(sdk, "firstUserAgentPending");
    }
}
