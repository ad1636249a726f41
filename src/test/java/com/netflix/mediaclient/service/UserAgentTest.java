/*
 * Tests UserAgentImpl running on the platform's real web client, configuration, MSL, user and
 * game-session agents against BackendStandIn. Before each test a fresh backend holds one account
 * with two profiles: P1 without a PIN and P2 locked by PIN 1234. startPlatform builds the agents
 * in dependency order, starts them and waits for the user agent. login and select turn the
 * callback APIs into blocking calls through await. Screen requests land in the static ui list,
 * listener events in heard, and OtherAppStore acts as another app's NGP store. Calling
 * startPlatform again on the same backend shows what the user agent restores from preferences.
 */
package com.netflix.mediaclient.service;

import static com.netflix.mediaclient.service.NetworkAgentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.net.DefaultNetworkStack;
import com.netflix.mediaclient.service.configuration.ConfigurationAgentImpl;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.msl.MslAgentImpl;
import com.netflix.mediaclient.service.network.WebClientAgent;
import com.netflix.mediaclient.service.user.LoginParams;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.service.user.UserAgentImpl;
import com.netflix.mediaclient.service.user.UserStatusListener;
import com.netflix.mediaclient.service.user.c.RenewSsoTokenRequest;
import com.netflix.mediaclient.service.user.gaming.data.CheckGamingAccessRequest;
import com.netflix.mediaclient.service.user.login.CreateSsoTokenRequest;
import com.netflix.mediaclient.service.webclient.model.leafs.game.GamingAccessResponse;
import com.netflix.mediaclient.service.webclient.model.leafs.game.login.NgpLoginConfigurationResponse;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;
import com.netflix.mediaclient.ui.api.ProfileGateReason;
import com.netflix.mediaclient.ui.api.SdkUiApi;
import com.netflix.mediaclient.util.PreferenceUtils;
import com.netflix.nfgsdk.internal.PlatformClientContext;
import com.netflix.nfgsdk.internal.session.GameSessionAgent;
import com.netflix.nfgsdk.internal.session.GamingAccessCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;
import backend.UserOperations;

/**
 * The user agent's jobs on the platform's real agents, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {
    /** What the screens were asked to show. */
    static final List<String> ui = new CopyOnWriteArrayList<>();
    /**
     * getSdkUi returns UI, so every screen the agents ask for is recorded in ui.
     */
    static final PlatformClientContext CONTEXT = new PlatformClientContext() {
        public long getStartTimeMs() { return 0; }
        public String getToken() { return ""; }
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public Gson getGson() { return new Gson(); }
        public SdkUiApi getSdkUi() { return UI; }
    };
    /**
     * Only the profile gate, the password screen and error screens are recorded; they are encoded
     * as "gate:<reason>", "password" and "error:<code>".
     */
    static final SdkUiApi UI = new SdkUiApi() {
        public void createMenuView(UserAgent userAgent, Activity activity, int gravity) { }
        public void hideNetflixMenu() { }
        public void showProfileGate(ProfileGateReason reason) { ui.add("gate:" + reason); }
        public void showLoginPasswordUi() { ui.add("password"); }
        public void launchErrorActivityForStatus(Status status) { ui.add("error:" + status.getStatusCode()); }
        public void onSdkInitFailed(Status status) { }
        public void onOfflineTokenExpired(Status status) { }
    };

    /** The NGP store of another of the maker's apps: one JSON record per column. */
    public static final class OtherAppStore extends ContentProvider {
        /**
         * Keyed by column name; static, so every provider instance built by otherAppStores shares
         * it, and startBackend clears it.
         */
        static final Map<String, String> records = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Answers with a single row holding the record for the first requested column only, or
            // null if that column has none.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {records.get(columns[0])});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Each written column replaces its record, and the update always reports one row.
            for (String column : values.keySet()) {
                records.put(column, values.getAsString(column));
            }
            return 1;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    /**
     * Listener events as strings, such as "profile:true" or "logout:SharedLogout", which tests
     * poll with await.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final UserStatusListener listener = new UserStatusListener() {
        @Override public void onProfileChange(boolean changed) { heard.add("profile:" + changed); }
        @Override public void onLogout(UserAgent.LogoutReason reason) { heard.add("logout:" + reason); }
    };
    private BackendStandIn.Account account;
    private BackendStandIn backend;
    private UserOperations operations;
    private Agent[] agents;
    private UserAgentImpl user;

    @Before
    public void startBackend() throws Exception {
        ui.clear();
        OtherAppStore.records.clear();
        // The third Profile argument is the PIN: P2 needs "1234", as the select tests show.
        account = new BackendStandIn.Account("ann@example.com", "secret",
                new BackendStandIn.Profile("P1", "Ann", null, false), new BackendStandIn.Profile("P2", "Kid", "1234", true));
        backend = BackendStandIn.start(account);
        // Gives the tests backend hooks used later: issueSsoToken and getLogouts.
        operations = UserOperations.install(backend);
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Starts the platform with its agents, as the provider lists them, and waits for the user agent. */
    private UserAgentImpl startPlatform() {
        // A fresh user agent on every call: the user depends on config and msl, msl on config and
        // config on network, which mirrors the provider's list.
        user = new UserAgentImpl(CONTEXT, new String[] {"config", "msl"});
        agents = new Agent[] {new WebClientAgent(CONTEXT, null, new DefaultNetworkStack(CONTEXT.getContext())),
                new ConfigurationAgentImpl(CONTEXT, new String[] {"network"}), new MslAgentImpl(CONTEXT, new String[] {"config"}),
                user, new GameSessionAgent(CONTEXT)};
        AtomicReference<Object> outcome = new AtomicReference<>();
        PlatformImpl platform = new PlatformImpl(CONTEXT, agents, null);
        platform.setInitCallback(new PlatformInitCallback() {
            @Override
            public void onUserAgentReady(UserAgent userAgent) { outcome.set(userAgent); }

            @Override
            public void onInitFailed(Status status) { outcome.set(status); }
        });
        platform.start();
        // await comes from NetworkAgentTest and polls until the supplier is non-null; the platform
        // must hand back this exact instance.
        assertSame(user, await(outcome::get));
        // The listener is attached only after the start, so events from restoring state at
        // start-up are not in heard.
        user.setListener(listener);
        return user;
    }

    private Status login(String loginId, String password) {
        AtomicReference<Status> status = new AtomicReference<>();
        // The status is taken from the callback and the data argument is ignored; await blocks
        // until the result arrives.
        user.loginUser(new LoginParams(loginId, password), (result, data) -> status.set(result));
        return await(status::get);
    }

    private Status select(String guid, String pin) {
        AtomicReference<Status> status = new AtomicReference<>();
        user.selectProfile(guid, pin, (result, data) -> status.set(result));
        return await(status::get);
    }

    private MslAgent msl() {
        // Index 2 is the MslAgentImpl in the array built by startPlatform.
        return (MslAgent) agents[2];
    }

    /** Lets the NGP store of another app hold the record. */
    private static void otherAppStores(String column, String json) {
        // Registers the provider under its own authority with the ngpdiscover intent filter, so
        // the user agent can discover it as another app's store. addProviderIfNotPresent keeps
        // repeated calls from adding a second entry.
        ComponentName component = new ComponentName("com.example.otherapp", OtherAppStore.class.getName());
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ProviderInfo info = packageManager.addProviderIfNotPresent(component);
        info.authority = "com.example.otherapp";
        packageManager.addOrUpdateProvider(info);
        packageManager.addIntentFilterForProvider(component, new IntentFilter("com.netflix.android.action.ngpdiscover"));
        Robolectric.buildContentProvider(OtherAppStore.class).create(info);
        OtherAppStore.records.put(column, json);
    }

    @Test
    public void passwordSignInStoresTheProfilesWhileAWrongPasswordOrAnEmptyIdGiveTheirStatus() {
        startPlatform();
        // A wrong password and an empty login id each fail with their own status code and leave
        // the user signed out.
        assertEquals(StatusCode.USER_SIGNIN_FAILURE_INCORRECT_PASSWORD, login("ann@example.com", "wrong").getStatusCode());
        assertEquals(StatusCode.USER_SIGNIN_FAILURE_INCORRECT_USER_LOGIN_ID, login("", "secret").getStatusCode());
        assertFalse(user.isUserLoggedIn());

        assertTrue(login("ann@example.com", "secret").isSuccess());
        // After a password sign-in the user must still pick a profile, even though P1 is already
        // reported as current.
        assertEquals(UserAgent.UserState.SignedInForceSelectProfile, user.getUserState());
        assertEquals("P1", user.getCurrentProfileGuid());
        assertEquals(2, user.getAllProfiles().length);
        // The profile list is persisted in preferences, so both profiles, including P2, appear in
        // the stored data.
        assertTrue(PreferenceUtils.getString(CONTEXT.getContext(), "useragent_userprofiles_data", "").contains("P2"));
        // The first listener event after a sign-in is a profile change.
        assertEquals("profile:true", await(() -> heard.isEmpty() ? null : heard.get(0)));
        // two sign-ins at once: the one answered last finds the other's id set, and completes too
        AtomicReference<Status> first = new AtomicReference<>();
        // This sign-in is not awaited before the next one starts, so both requests are in flight
        // at once.
        user.loginUser(new LoginParams("ann@example.com", "secret"), (result, data) -> first.set(result));
        assertTrue(login("ann@example.com", "secret").isSuccess());
        assertTrue(await(first::get).isSuccess());
    }

    @Test
    public void aProfileWithoutPinBecomesCurrentWithItsIdsWhileALockedOneNeedsItsPin() {
        startPlatform();
        login("ann@example.com", "secret");
        // Selecting P1 needs no PIN and fills in the gamer and logging ids the backend gives that
        // profile.
        assertTrue(select("P1", null).isSuccess());
        UserProfile current = user.getCurrentProfile();
        assertEquals("gamer-P1", current.getGamerProfileId());
        assertEquals("log-P1", current.getLoggingId());
        assertEquals(UserAgent.UserState.SignedIn, user.getUserState());
        assertTrue(user.isCurrentProfileActivated());

        // the workflow reports any other refused switch as MSL_SWITCH_PROFILE_FAILED
        assertEquals(StatusCode.MSL_SWITCH_PROFILE_FAILED, select("P2", null).getStatusCode());
        // A wrong PIN fails like a missing one, and the current profile stays P1.
        assertEquals(StatusCode.MSL_SWITCH_PROFILE_FAILED, select("P2", "0000").getStatusCode());
        assertEquals("P1", user.getCurrentProfileGuid());
        assertTrue(select("P2", "1234").isSuccess());
        assertEquals("gamer-P2", user.getCurrentProfile().getGamerProfileId());
        // A guid the account does not have gets its own code rather than the generic switch
        // failure.
        assertEquals(StatusCode.SWITCH_PROFILE_UNKNOWN_ID, select("P9", null).getStatusCode());
    }

    @Test
    public void aSignedInUserIsRestoredAtStartUpWithItsProfiles() {
        startPlatform();
        login("ann@example.com", "secret");
        select("P2", "1234");

        // A second start builds new agents, so everything asserted below comes from what the first
        // run stored.
        startPlatform();
        assertEquals(UserAgent.UserState.SignedIn, user.getUserState());
        assertEquals("P2", user.getCurrentProfileGuid());
        assertEquals("gamer-P2", user.getCurrentProfile().getGamerProfileId());
        assertEquals(2, user.getAllProfiles().length);
    }

    @Test
    public void theProfileListIsRefreshedAndAProfileDeletedElsewhereIsNoticed() {
        startPlatform();
        login("ann@example.com", "secret");
        select("P2", "1234");
        // Removes P2, the profile held as current, and adds P3 on the backend only.
        account.profiles.remove(1);
        account.profiles.add(new BackendStandIn.Profile("P3", "Bob", null, false));

        startPlatform();
        // The start-up refresh replaces the stored list. The current profile falls back to P1, and
        // the gate is shown with the deleted-elsewhere reason.
        assertEquals("P1 P3", user.getAllProfiles()[0].getProfileGuid() + " " + user.getAllProfiles()[1].getProfileGuid());
        assertEquals("P1", user.getCurrentProfileGuid());
        assertTrue(ui.contains("gate:" + ProfileGateReason.currentProfileDeletedElsewhere));
        // a switch to a profile gone from the account refreshes the list as well
        account.profiles.remove(1);
        assertEquals(StatusCode.CUSTOMER_NOT_FOUND, select("P3", null).getStatusCode());
        // The refresh after the failed switch runs asynchronously, so the test polls until the
        // list shrinks to one.
        assertEquals(1, (int) await(() -> user.getAllProfiles().length == 1 ? 1 : null));
    }

    @Test
    public void aHeldProfileDeletedWithTheOwnersLeavesNoCurrentProfileUntilARefreshBringsTheOwnerBack() {
        startPlatform();
        login("ann@example.com", "secret");
        select("P2", "1234");
        // Leaves only P3, so neither the held P2 nor the owner's P1 remains.
        account.profiles.clear();
        account.profiles.add(new BackendStandIn.Profile("P3", "Bob", null, false));

        startPlatform();
        assertTrue(ui.contains("gate:" + ProfileGateReason.currentProfileDeletedElsewhere));
        // With the owner gone there is no profile to fall back to, so current becomes null.
        assertNull(user.getCurrentProfile());
        // the owner's profile is back: the refresh after a failed switch makes it current
        account.profiles.add(0, new BackendStandIn.Profile("P1", "Ann", null, false));
        account.profiles.remove(1);
        assertEquals(StatusCode.CUSTOMER_NOT_FOUND, select("P3", null).getStatusCode());
        assertEquals("P1", await(user::getCurrentProfileGuid));
    }

    @Test
    public void ssoSignInTakesTheTokenAnotherAppLeftAndFallsBackToThePasswordScreen() {
        startPlatform();
        // With no other app's store registered, the SSO flow ends on the password screen.
        user.startSsoFlow();
        assertEquals("password", await(() -> ui.isEmpty() ? null : ui.remove(0)));

        // A token the backend does not know also ends on the password screen, with no sign-in.
        otherAppStores("sso", "{\"ssoToken\":\"sso-unknown\"}");
        user.startSsoFlow();
        assertEquals("password", await(() -> ui.isEmpty() ? null : ui.remove(0)));
        assertFalse(user.isUserLoggedIn());

        // A token issued by the backend signs the user in and opens the profile gate with P1
        // current; the selection still has to be made.
        otherAppStores("sso", "{\"ssoToken\":\"" + operations.issueSsoToken(account) + "\"}");
        user.startSsoFlow();
        assertEquals("gate:" + ProfileGateReason.ssoTokenSignIn, await(() -> ui.isEmpty() ? null : ui.remove(0)));
        assertEquals("P1", user.getCurrentProfileGuid());
        assertTrue(select("P1", null).isSuccess());
    }

    @Test
    public void logoutsTellTheBackendWipeTheUserAndTellTheListener() {
        startPlatform();
        login("ann@example.com", "secret");
        select("P1", null);
        AtomicReference<Status> status = new AtomicReference<>();
        user.logoutUser((result, data) -> status.set(result));
        // A user logout reaches the backend once, clears the stored user data and is reported to
        // the listener as UserInitiated.
        assertTrue(await(status::get).isSuccess());
        assertEquals(1, operations.getLogouts().size());
        assertFalse(user.isUserLoggedIn());
        assertNull(PreferenceUtils.getString(CONTEXT.getContext(), "useragent_user_data", null));
        assertEquals("logout:UserInitiated", await(() -> heard.contains("logout:UserInitiated") ? "logout:UserInitiated" : null));

        login("ann@example.com", "secret");
        // An NGP-access logout is also sent to the backend, bringing the count to two.
        user.requestNgpAccessLogout(UserAgent.LogoutReason.NgpAccessDeniedLogout);
        assertNotNull(await(() -> heard.contains("logout:NgpAccessDeniedLogout") ? "" : null));
        assertEquals(2, operations.getLogouts().size());

        login("ann@example.com", "secret");
        // The MSL logout clears the signed-in state before this returns; only the listener event
        // is awaited.
        user.requestMslLogout();
        assertFalse(user.isUserLoggedIn());
        assertNotNull(await(() -> heard.contains("logout:MSL") ? "" : null));
        // a sign-in through SSO after it, then a logout, signs out
        otherAppStores("sso", "{\"ssoToken\":\"" + operations.issueSsoToken(account) + "\"}");
        user.startSsoFlow();
        assertNotNull(await(() -> ui.contains("gate:" + ProfileGateReason.ssoTokenSignIn) ? "" : null));
        // Cleared so that await waits for the new logout's status rather than the earlier one.
        status.set(null);
        user.logoutUser((result, data) -> status.set(result));
        assertTrue(await(status::get).isSuccess());
        assertFalse(user.isUserLoggedIn());
    }

    @Test
    public void aLogoutAnotherAppWroteAfterTheSignInSignsOutTooWithoutBeingWrittenBack() {
        startPlatform();
        login("ann@example.com", "secret");
        AtomicReference<Boolean> requested = new AtomicReference<>();
        // A shared sign-out time of 1 is earlier than the sign-in, so the check asks for no
        // logout.
        otherAppStores("logout", "{\"writer\":\"com.example.otherapp\",\"sharedSignOutTime\":1}");
        user.performSharedLogoutCheck(requested::set);
        assertFalse(await(requested::get));

        // A time one second in the future is later than the sign-in, so the check asks for a
        // logout.
        String blob = "{\"writer\":\"com.example.otherapp\",\"sharedSignOutTime\":" + (System.currentTimeMillis() + 1000) + "}";
        OtherAppStore.records.put("logout", blob);
        requested.set(null);
        user.performSharedLogoutCheck(requested::set);
        assertTrue(await(requested::get));
        user.requestSharedLogout();
        assertNotNull(await(() -> heard.contains("logout:SharedLogout") ? "" : null));
        assertFalse(user.isUserLoggedIn());
        // The record another app wrote is left as it was, not written back by this app.
        assertEquals(blob, OtherAppStore.records.get("logout"));
    }

    @Test
    public void gamingAccessAndSsoTokenRequestsReachTheirCallbacks() {
        startPlatform();
        login("ann@example.com", "secret");
        AtomicReference<GamingAccessResponse> access = new AtomicReference<>();
        // Sent straight through the MSL agent; a granted check returns an NGP token and no denial
        // error.
        msl().sendRequest(new CheckGamingAccessRequest(new GamingAccessCallback() {
            @Override public void onSuccess(GamingAccessResponse response) { access.set(response); }
            @Override public void onFailure(Status status) { }
        }, "", "en", CONTEXT));
        assertNotNull(await(access::get).getNgpToken());
        assertNull(access.get().getAccessDeniedError());

        AtomicReference<String> token = new AtomicReference<>();
        msl().sendRequest(new CreateSsoTokenRequest(new CreateSsoTokenRequest.Callback() {
            @Override public void onError(Status status) { }
            @Override public void onToken(String value) { token.set(value); }
        }));
        String created = await(token::get);
        AtomicReference<Object> renewed = new AtomicReference<>();
        RenewSsoTokenRequest.Callback renewCallback = new RenewSsoTokenRequest.Callback() {
            @Override public void onRenewFailed(Status status) { renewed.set(status.getStatusCode()); }
            @Override public void onTokenRenewed(String value) { renewed.set(value); }
        };
        // Renewing a fresh token returns a different one, and renewing the same old token a second
        // time fails as invalid.
        msl().sendRequest(new RenewSsoTokenRequest(created, renewCallback));
        assertNotEquals(created, await(renewed::get));
        renewed.set(null);
        msl().sendRequest(new RenewSsoTokenRequest(created, renewCallback));
        assertEquals(StatusCode.RENEW_SSO_TOKEN_INVALID, await(renewed::get));
    }

    @Test
    public void theLoginConfigIsFetchedThenServedFromItsCache() {
        startPlatform();
        AtomicReference<NgpLoginConfigurationResponse> config = new AtomicReference<>();
        UserAgent.NgpLoginConfigCallback callback = new UserAgent.NgpLoginConfigCallback() {
            @Override public void onLoginConfigSuccess(NgpLoginConfigurationResponse response) { config.set(response); }
            @Override public void onLoginConfigFail(Status status) { }
        };
        user.getNgpLoginConfiguration(callback);
        assertEquals("password", await(config::get).rootResponse.data.acquisitionLoginConfiguration.flowKey);
        assertEquals("US", config.get().rootResponse.data.countries.get(0).code);
        // The fetched configuration is cached in preferences under ngp_login_config.
        assertNotNull(PreferenceUtils.getString(CONTEXT.getContext(), "ngp_login_config", null));

        backend.close();
        config.set(null);
        user.getNgpLoginConfiguration(callback);
        // With the backend closed, the cached configuration answers before
        // getNgpLoginConfiguration returns, since nothing here waits for it.
        assertEquals("password", config.get().rootResponse.data.acquisitionLoginConfiguration.flowKey);
    }
}
