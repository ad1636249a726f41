/*
 * Drives the game-facing static wrapper through full SDK starts under Robolectric, against an
 * in-process backend with scripted operations. Tests imitate app restarts by clearing the SDK's
 * static singletons with newSdk and calling startGameAndSdk again, so later SDKs read what earlier
 * ones stored. runUntil idles the main looper in 100 ms steps and sleeps, so worker threads and
 * the backend can reply. Results are read from the host events the wrapper sends and from log
 * lines counted in ShadowLog. Others come from private SDK fields read by reflection, and from the
 * backend's request, event and logout records.
 */
package com.prirelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netflix.android.api.netflixsdk.NetflixSdk;
import com.netflix.android.api.netflixsdk.NetflixSdkProvider;
import com.netflix.cl.Logger;
import com.netflix.cl.model.event.discrete.game.GameplayStart;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.b.LoggerConfig;
import com.netflix.mediaclient.service.user.LoginParams;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.ui.error.ErrorActivity;
import com.netflix.nfgsdk.internal.storage.NgpStoreTest;

import backend.BackendStandIn;
import backend.UserOperations;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
    /**
     * Two profiles; tests pick P1 or P2 and expect game profile ids gamer-P1 and gamer-P2 in
     * return.
     */
    static final BackendStandIn.Account ANN = new BackendStandIn.Account("ann@example.com", "secret",
            new BackendStandIn.Profile("P1", "Ann", null, false), new BackendStandIn.Profile("P2", "Kid", null, true));

    /**
     * The exact host event text sent on sign-in for ids 1 and 11, the values newSdk registers.
     * Tests wait for it or count it.
     */
    private static final String LOGIN = "nativeCallback(1, 11, \"\")";

    private BackendStandIn backend;
    private UserOperations operations;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(ANN);
        operations = UserOperations.install(backend);
        newSdk();
    }

    /** One SDK per app process: a new start of the game builds a new SDK over what the last one stored. */
    static void newSdk() {
        // Nulling the provider's cached field and the wrapper's components makes the next access
        // build a new SDK. Clearing host events drops whatever the last SDK sent.
        ReflectionHelpers.setStaticField(NetflixSdkProvider.class, "sSdkComponentProvider", null);
        ReflectionHelpers.setStaticField(NetflixSDKWrapper.class, "sdkComponents", null);
        HostEvents.clear();
        // Registers ids 1 and 11, which appear in LOGIN's text.
        NetflixSDKWrapper.registerOnUserLoggin(1, 11);
    }

    /** The game starts (again) and inits the SDK, which has answered its sign-in check when this returns. */
    static ActivityController<Activity> startGameAndSdk() {
        ActivityController<Activity> game = startGame(new Intent());
        NetflixSDKWrapper.init();
        // isPlatformDone reads firstUserAgentPending, so this returns only once the first user
        // agent has arrived, or fails when runUntil times out.
        runUntil(NetflixSDKWrapperTest::isPlatformDone);
        return game;
    }

    private static NetflixSdk sdk() {
        return NetflixSdkProvider.createNetflixSdkComponentProvider(RuntimeEnvironment.getApplication()).getNetflixSdk();
    }

    private static UserAgent userAgent() {
        // The agent is a private field of the SDK, read by reflection.
        return ReflectionHelpers.getField(sdk(), "userAgent");
    }

    /** What the login screen does: a password sign-in. */
    static void passwordSignIn() {
        passwordSignIn(ANN);
    }

    static void passwordSignIn(BackendStandIn.Account account) {
        AtomicReference<Status> done = new AtomicReference<>();
        // Signs in through the agent, as the login screen does, waits for the callback, and fails
        // on any status other than success.
        userAgent().loginUser(new LoginParams(account.email, account.password), (status, data) -> done.set(status));
        runUntil(() -> done.get() != null);
        assertTrue(done.get().isSuccess());
    }

    /** What the profiles gate does: the profile chosen. */
    static void select(String guid) {
        AtomicReference<Status> done = new AtomicReference<>();
        userAgent().selectProfile(guid, null, (status, data) -> done.set(status));
        runUntil(() -> done.get() != null);
        assertTrue(done.get().isSuccess());
    }

    /** @return the status of the status screen, once the SDK opens it */
    static StatusCode statusScreenOpened() {
        AtomicReference<Intent> opened = new AtomicReference<>();
        runUntil(() -> {
            // Reads one started intent per poll and ignores other screens until an error screen
            // starts. The status extra on that intent is the Status the SDK sent.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(ErrorActivity.class.getName())) {
                opened.set(next);
            }
            return opened.get() != null;
        });
        return ((Status) opened.get().getSerializableExtra("status")).getStatusCode();
    }

    private static void waitForLogin() {
        runUntil(() -> HostEvents.received().contains(LOGIN));
    }

    @After
    public void tearDown() {
        backend.close();
    }

    static ActivityController<Activity> startGame(Intent intent) {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class, intent).setup();
        // The new activity is handed to FrameworkWrapper before any wrapper call.
        FrameworkWrapper.setActivity(game.get());
        return game;
    }

    /** Runs the main looper, and lets the SDK's worker threads and the backend answer, until done. */
    static void runUntil(BooleanSupplier done) {
        // At most 300 rounds of 100 ms of looper time plus a 30 ms sleep: about 30 s of looper
        // clock and 9 s of real waiting. The final assertion fails with timed out if done is still
        // false.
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
        // Counts the log lines under the tag whose message contains the text, one per line
        // whatever the number of matches in it.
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
        // Starts the logger with an uploader that captures each batch, then logs and flushes one
        // GameplayStart. The batch's last entry carries the contexts, mapped by type; a later
        // context of the same type replaces an earlier one.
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
        // The second init must not build another SDK: there is one got class line, while the
        // version line is logged for each init call.
        NetflixSDKWrapper.init();
        // the sign-in check starts the platform: its first agent fetches the config
        runUntil(() -> backend.getRequests().size() > 1);

        assertEquals(1, countLogs("NetflixSdkBuilder", "got class"));
        assertEquals(2, countLogs("NetflixSDKWrapper", "Sdk version \u2192 ngp-8.4.0.c99560cc"));
        // The SDK's event holder must delegate to the wrapper's static handler.
        Object events = ReflectionHelpers.getField(sdk(), "eventHandlerHolder");
        Object handler = ReflectionHelpers.getStaticField(NetflixSDKWrapper.class, "sdkEventHandler");
        Object delegate = ReflectionHelpers.getField(events, "delegate");
        assertEquals(handler, delegate);
    }

    @Test
    public void offlineWithNoSignedInUserFailsWithNoConnectivity() {
        startGame(new Intent());
        // No active network and no stored user: init opens the status screen and the game gets no
        // host event.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        NetflixSDKWrapper.init();
        assertEquals(StatusCode.NO_CONNECTIVITY, statusScreenOpened());
        assertTrue(HostEvents.received().isEmpty());
    }

    @Test
    public void setLocalePutsItsPartsIntoTheLoggingContext() throws Exception {
        startGame(new Intent());
        // Empty parts are left out and the rest are joined by underscores: en, US, empty gives
        // en_US, and empty, US, POSIX gives US_POSIX.
        NetflixSDKWrapper.setLocale("en", "US", "");
        // The logging context is read only after the main looper runs, because the locale change
        // takes effect there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en_US", loggingContexts().get("game.GameTextLocale").getString("locale"));

        NetflixSDKWrapper.setLocale("", "US", "POSIX");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("US_POSIX", loggingContexts().get("game.GameTextLocale").getString("locale"));
    }

    @Test
    public void aDeepLinkLaunchAddsItsContexts() throws Exception {
        // The source extra is added to the URL's query, so play?level=3 becomes
        // play?level=3&source=samurai, while sharedUuid becomes its own context.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/play?level=3"));
        launch.putExtra("source", "samurai");
        launch.putExtra("sharedUuid", "uuid-7");
        startGame(launch);
        NetflixSDKWrapper.init();
        // Waits for the version log line as well as the platform, so the launch intent has been
        // handled before the contexts are read.
        runUntil(() -> countLogs("NetflixSDKWrapper", "Sdk version") > 0 && isPlatformDone());

        Map<String, JSONObject> contexts = loggingContexts();
        assertEquals("https://example.com/play?level=3&source=samurai", contexts.get("DeepLinkInput").getString("url"));
        assertEquals("uuid-7", contexts.get("DeepLinkSharedContext").getString("uuid"));
    }

    @Test
    public void aStoredSignedInUserReachesTheGameWithItsProfile() {
        startGameAndSdk();
        passwordSignIn();
        select("P2");

        // A restart with the stored user: the new SDK reaches an active profile without another
        // sign-in.
        newSdk();
        startGameAndSdk();
        runUntil(NetflixSDKWrapper::hasActiveProfile);
        assertEquals("gamer-P2", NetflixSDKWrapper.getGameProfileId());
        assertTrue(NetflixSDKWrapper.isUserAuthenticated());
    }

    @Test
    public void withNoUserTheCheckSignsInWithTheTokenAnotherAppLeft() {
        // Another app's store holds an SSO token the backend issued for Ann. With no user stored,
        // the check signs in with it, and the backend sees an ngpSSOLogin request.
        NgpStoreTest.installStore(RuntimeEnvironment.getApplication(), "com.example.other").row
                .put("sso", "{\"ssoToken\":\"" + operations.issueSsoToken(ANN) + "\"}");
        startGameAndSdk();
        runUntil(() -> userAgent().isUserLoggedIn());
        assertTrue(backend.getRequests().stream().anyMatch(request -> request.endsWith(" ngpSSOLogin")));
    }

    @Test
    public void aUserDeniedAccessIsSignedOutAndNeverReachesTheGame() {
        startGameAndSdk();
        passwordSignIn();
        select("P1");
        // From now on the access check answers LOGOUT_SUGGESTED. The restarted SDK therefore signs
        // the user out on the backend and locally, and the game never gets LOGIN.
        backend.addOperation("ngpCheckAccess", (query, user) ->
                JsonParser.parseString("{\"ngpCheckAccess\":{\"action\":\"LOGOUT_SUGGESTED\"}}"));

        newSdk();
        startGameAndSdk();
        runUntil(() -> !operations.getLogouts().isEmpty() && !userAgent().isUserLoggedIn());
        assertFalse(HostEvents.received().contains(LOGIN));
    }

    @Test
    public void aLaterSignOutInAnotherAppSignsOutHereToo() {
        startGameAndSdk();
        passwordSignIn();
        select("P1");
        // A sign-out time one second in the future is later than this sign-in, so the restarted
        // SDK signs the stored user out.
        NgpStoreTest.installStore(RuntimeEnvironment.getApplication(), "com.example.other").row.put("logout",
                "{\"writer\":\"com.example.other\",\"sharedSignOutTime\":" + (System.currentTimeMillis() + 1000) + "}");

        newSdk();
        startGameAndSdk();
        runUntil(() -> !userAgent().isUserLoggedIn());
        assertFalse(HostEvents.received().contains(LOGIN));
    }

    @Test
    public void loginAndProfileSwitchesReachTheGameOnceAndALogoutAsksForSignInAgain() {
        startGameAndSdk();
        passwordSignIn();
        select("P1");
        waitForLogin();
        assertEquals("gamer-P1", NetflixSDKWrapper.getGameProfileId());

        HostEvents.clear();
        // Switching to P2 sends LOGIN again. Picking P2 a second time changes nothing, so once the
        // next state-change log line appears there is still no LOGIN.
        select("P2");
        waitForLogin();
        HostEvents.clear();
        int states = countLogs("NetflixSDKWrapper", "handleUserStateChange current");
        select("P2");
        runUntil(() -> countLogs("NetflixSDKWrapper", "handleUserStateChange current") > states);
        assertFalse(HostEvents.received().contains(LOGIN));

        // With an SSO token available from another app, a logout makes the SDK check sign-in
        // again, which shows up as an ngpSSOLogin request, and it clears the active profile.
        NgpStoreTest.installStore(RuntimeEnvironment.getApplication(), "com.example.other").row
                .put("sso", "{\"ssoToken\":\"" + operations.issueSsoToken(ANN) + "\"}");
        userAgent().logoutUser(null);
        runUntil(() -> backend.getRequests().stream().anyMatch(request -> request.endsWith(" ngpSSOLogin")));
        assertFalse(NetflixSDKWrapper.hasActiveProfile());
    }

    @Test
    public void gettersReadTheSignedInProfile() {
        // ngpLogin is replaced so the profiles carry primary languages, pt-BR for P1 and zh for
        // P2, while the backend still records the sign-in.
        backend.addOperation("ngpLogin", (query, user) -> {
            backend.signIn(ANN);
            JsonObject account = BackendStandIn.account(ANN);
            account.getAsJsonArray("profiles").get(0).getAsJsonObject().addProperty("primaryLanguage", "pt-BR");
            account.getAsJsonArray("profiles").get(1).getAsJsonObject().addProperty("primaryLanguage", "zh");
            return JsonParser.parseString("{\"ngpLogin\":{\"__typename\":\"NGPLoginSuccess\",\"account\":" + account + "}}");
        });
        startGameAndSdk();
        passwordSignIn();
        select("P1");
        waitForLogin();
        assertEquals("gamer-P1", NetflixSDKWrapper.getGameProfileId());
        assertEquals("log-P1", NetflixSDKWrapper.getLoggingId());
        assertTrue(NetflixSDKWrapper.getAccessToken().startsWith("secure-"));
        // pt-BR splits into language pt and country BR, with no variant.
        assertEquals("pt", NetflixSDKWrapper.getLocaleLanguage());
        assertEquals("BR", NetflixSDKWrapper.getLocaleCountry());
        assertNull(NetflixSDKWrapper.getLocaleVariant());

        // a language with no region takes its script, as the Simplified regions do
        HostEvents.clear();
        select("P2");
        waitForLogin();
        assertEquals("zh-Hans", NetflixSDKWrapper.getLocaleLanguage());
        assertNull(NetflixSDKWrapper.getLocaleCountry());
    }

    /** Signs in, then starts online once, for the session to take its play token, then offline. */
    private void startOfflineWithPlayTokenOfASignedInUser() {
        startGameAndSdk();
        passwordSignIn();
        select("P1");
        // The second start is online, so the session takes its play token. The network is then cut
        // and a third SDK starts with only what was stored.
        newSdk();
        startGameAndSdk();
        runUntil(NetflixSDKWrapper::hasActiveProfile);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        newSdk();
        startGameAndSdk();
    }

    @Test
    public void offlineAValidPlayTokenMakesTheSdkReady() {
        startOfflineWithPlayTokenOfASignedInUser();
        runUntil(NetflixSDKWrapper::hasActiveProfile);
        assertEquals("gamer-P1", NetflixSDKWrapper.getGameProfileId());
    }

    @Test
    public void offlineAnExpiredPlayTokenTakesTheExpiredPath() {
        // the backend's play tokens: JSON web tokens, these expired a minute ago
        String claims = "{\"exp\":" + (System.currentTimeMillis() / 1000 - 60) + "}";
        String token = "e30." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes()) + ".";
        // The online start's access check hands out this token, so the stored play token has
        // already expired when the offline start reads it.
        backend.addOperation("ngpCheckAccess", (query, user) ->
                JsonParser.parseString("{\"ngpCheckAccess\":{\"limits\":{\"ngpToken\":\"" + token + "\"}}}"));
        startOfflineWithPlayTokenOfASignedInUser();
        assertEquals(StatusCode.NGP_OFFLINE_TOKEN_EXPIRED, statusScreenOpened());
        assertFalse(NetflixSDKWrapper.hasActiveProfile());
    }

    private static boolean isPlatformDone() {
        // True once the SDK's private firstUserAgentPending flag has turned false.
        return !(Boolean) ReflectionHelpers.getField(sdk(), "firstUserAgentPending");
    }

    // Issue 16: the sign-in state the game hears of

    @Test
    public void aSignInReachesTheGameOnceWhenItsProfileIsPicked() {
        startGameAndSdk();
        int states = countLogs("NetflixSDKWrapper", "handleUserStateChange current");
        // A password sign-in changes the user state but sends no LOGIN and leaves the user
        // unauthenticated until a profile is picked.
        passwordSignIn();
        runUntil(() -> countLogs("NetflixSDKWrapper", "handleUserStateChange current") > states);
        assertFalse(HostEvents.received().contains(LOGIN));
        assertFalse(NetflixSDKWrapper.isUserAuthenticated());

        select("P1");
        waitForLogin();
        // Picking the profile sends LOGIN exactly once.
        assertEquals(1, HostEvents.received().stream().filter(LOGIN::equals).count());
        assertEquals("gamer-P1", NetflixSDKWrapper.getGameProfileId());
    }

    @Test
    public void afterADenialAnotherAccountSignsInAndReachesTheGame() throws Exception {
        BackendStandIn.Account bob = new BackendStandIn.Account("bob@example.com", "hunter2",
                new BackendStandIn.Profile("B1", "Bob", null, false));
        // Bob's account has no gaming access, so the access check on the next start signs him out.
        bob.gamingAccess = false;
        backend.close();
        // Restarts the backend so it knows both accounts, and reinstalls the operations on the new
        // one.
        backend = BackendStandIn.start(ANN, bob);
        operations = UserOperations.install(backend);
        startGameAndSdk();
        passwordSignIn(bob);
        select("B1");
        newSdk();
        startGameAndSdk();
        runUntil(() -> !operations.getLogouts().isEmpty() && !userAgent().isUserLoggedIn());

        passwordSignIn();
        select("P1");
        waitForLogin();
        // the game asks for authentication again, as after the profiles gate
        int states = countLogs("NetflixSDKWrapper", "handleUserStateChange current");
        // A fresh authentication request after the denial keeps Ann signed in.
        NetflixSDKWrapper.requestAuthentication();
        runUntil(() -> countLogs("NetflixSDKWrapper", "handleUserStateChange current") > states);
        assertTrue(userAgent().isUserLoggedIn());
        // Only Bob was ever logged out; Ann's sign-in survived the repeated check.
        assertEquals(List.of(bob.email), operations.getLogouts());
    }
}
