/*
 * User agent registered under the name "user": it signs users in, selects profiles and logs them
 * out, and it leaves profile, credential and user-state data to UserProfileManager. Setup runs in
 * two steps: setServiceProvider builds the profile manager and login-config helper, then onInit
 * builds the remaining helpers, restores state and starts an initializer that reports back through
 * onInitDone. User, NGP-access and shared logouts go through performClientLogout, which clears
 * local data only when the backend logout request answers; requestMslLogout clears local data at
 * once. The logoutInProgress flag lets only one logout run at a time, and listener events reach
 * the app through the handler by way of the PinStore helpers.
 */
package com.netflix.mediaclient.service.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.Logger;
import com.netflix.cl.model.event.discrete.game.SignedOut;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.language.LanguageManager;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.AgentRegistry;
import com.netflix.mediaclient.service.DebugReporter;
import com.netflix.mediaclient.service.ServiceAgent;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.service.configuration.Environment;
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.user.c.LogoutMSLRequest;
import com.netflix.mediaclient.service.user.c.UserRequestFactory;
import com.netflix.mediaclient.service.user.init.UserInitCallback;
import com.netflix.mediaclient.service.user.init.BaseUserInitializer;
import com.netflix.mediaclient.service.webclient.UserCredentialRegistry;
import com.netflix.mediaclient.service.webclient.model.leafs.game.AuthorizationCredentials;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;
import com.netflix.mediaclient.ui.api.ProfileGateReason;
import com.netflix.mediaclient.ui.impl.SdkUiImpl;
import com.netflix.mediaclient.util.PreferenceUtils;
import com.netflix.mediaclient.util.StringUtils;
import com.netflix.mediaclient.util.ThreadUtils;
import com.netflix.mediaclient.util.prefs.EnvironmentPrefs;
import com.netflix.nfgsdk.internal.PlatformClientContext;
import com.netflix.nfgsdk.internal.session.GameSession;
import com.netflix.nfgsdk.internal.state.StateCache;
import com.netflix.nfgsdk.internal.storage.NgpStoreApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserAgentImpl extends ServiceAgent implements UserAgent, UserInitCallback, UserStateListener {
    private LogoutCallRecorder logoutCallRecorder;
    private UserRequestFactory requestFactory;
    private UserProfileManager profileManager;
    /**
     * Set by setDeleteUserData and read and cleared by oneTimeDeleteUserData.
     */
    private boolean deleteUserDataPending;
    /**
     * May be null; every post checks it only when the posted task runs.
     */
    private UserStatusListener userStatusListener;
    private CookieHelper cookieHelper;
    private NgpLoginConfigManager loginConfigHelper;
    /**
     * Claimed in canStartLogout by getAndSet. Cleared when the backend logout request answers or an
     * MSL logout has wiped local data, and again by loginUser.
     */
    private final AtomicBoolean logoutInProgress = new AtomicBoolean(false);

    public UserAgentImpl(final PlatformClientContext platformClientContext, final String[] array) {
        super(platformClientContext, array);
    }

    /**
     * Wipes local sign-in state in a fixed order and posts onLogout last. When cleanup is posted
     * rather than run inline, it goes to the same handler first, so it runs before the listener
     * hears of the logout. The StateCache agent may be absent and is then skipped.
     */
    private void performLocalLogout(@NonNull final LogoutReason logoutReason) {
        Logger.INSTANCE.logEvent(new SignedOut());
        this.runLogoutCleanupOnHandler();
        LanguageManager.getInstance(this.appContext).clear();
        EnvironmentPrefs.save(this.appContext, Environment.PROD.name());
        this.getPlatformClientContext().getSdkUi().hideNetflixMenu();
        this.profileManager.logout(logoutReason);
        this.serviceProvider.getAgentByClass(MslAgent.class).reset();
        final StateCache stateCache = this.serviceProvider.getAgentByClass(StateCache.class);
        if (stateCache != null) {
            stateCache.clear();
        }
        this.profileManager.clearPersistedData();
        SdkUiImpl.Companion.reset();
        PinStore.postLogout(this.handler, this.userStatusListener, logoutReason);
    }

    /**
     * Every logout reason except SharedLogout is recorded. After canStartLogout claims the flag,
     * the backend request goes out with the current user ID and credential registry. Local data is
     * cleared only inside its callback, so until then the user still counts as logged in and
     * further logouts answer OK at once.
     */
    private synchronized void performClientLogout(final LogoutReason logoutReason, @Nullable final UserAgentCallback userAgentCallback) {
        if (logoutReason != LogoutReason.SharedLogout) {
            this.logoutCallRecorder.record("performClientLogout");
        }
        if (this.canStartLogout(userAgentCallback)) {
            return;
        }
        DebugReporter.reportLogout(logoutReason.getLabel());
        final String userId = this.getMSLUserCredentialRegistry().getUserId();
        final UserCredentialRegistryImpl credentialRegistry = this.profileManager.getCredentialRegistry();
        this.sendRequest(UserRequestFactory.createLogoutRequest(new UserAuthParams(userId, null, credentialRegistry), new LogoutMSLRequest.Callback() {
            @Override
            public void onLogoutRequestDone(@Nullable final String message, @NonNull final Status status) {
                UserAgentImpl.this.logoutInProgress.set(false);
                if (status.isSuccess()) {
                    TaggedLogger.debug("nf_userAgent", "Logout was user initiated and it was successfully registered with backend, clear user data...");
                }
                else {
                    TaggedLogger.info("nf_userAgent", "Logout was user initiated and it was NOT successfully registered with backend, clear user data...");
                }
                UserAgentImpl.this.performLocalLogout(logoutReason);
                if (userAgentCallback != null) {
                    userAgentCallback.onComplete(StatusCodes.OK, null);
                }
            }
        }));
    }

    // Returns true when the logout must not go ahead; the callback has then already been answered.
    private synchronized boolean canStartLogout(@Nullable final UserAgentCallback userAgentCallback) {
        // Not ready answers MSL_LOGOUT_USERAGENT_NOT_INITIALIZED. Already signed out, or a logout already running, answers
        // OK, because the outcome the caller wanted already holds.
        if (!this.isReady()) {
            if (userAgentCallback != null) {
                userAgentCallback.onComplete(StatusCodes.MSL_LOGOUT_USERAGENT_NOT_INITIALIZED, null);
            }
            return true;
        }
        if (!this.isUserLoggedIn()) {
            if (userAgentCallback != null) {
                userAgentCallback.onComplete(StatusCodes.OK, null);
            }
            return true;
        }
        if (this.logoutInProgress.getAndSet(true)) {
            if (userAgentCallback != null) {
                userAgentCallback.onComplete(StatusCodes.OK, null);
            }
            return true;
        }
        return false;
    }

    /**
     * Used for the posted path; any Throwable from clearOnLogout is dropped, so the handler task
     * ends without error.
     */
    private void runLogoutCleanup() {
        try {
            this.serviceProvider.getAgentByClass(GameSession.class).clearOnLogout();
        }
        catch (Throwable t) {}
    }

    /**
     * On the main thread clearOnLogout runs inline and its exceptions propagate to
     * performLocalLogout; off the main thread it is posted to the handler.
     */
    private void runLogoutCleanupOnHandler() {
        if (ThreadUtils.isMainThread()) {
            this.serviceProvider.getAgentByClass(GameSession.class).clearOnLogout();
        }
        else {
            this.handler.post(() -> this.runLogoutCleanup());
        }
    }

    @Override
    public final void onInitDone(@NonNull final Status status) {
        this.setStatus(status);
        if (!this.serviceProvider.getAgentByClass(MslAgent.class).hasUserIdToken(this.getCurrentProfileGuid())) {
            this.loginConfigHelper.refresh();
        }
    }

    final void setDeleteUserData(final boolean deleteUserDataPending) {
        this.deleteUserDataPending = deleteUserDataPending;
    }

    @Override
    @NonNull
    public String getAgentName() {
        return "user";
    }

    @Override
    public final void setServiceProvider(final AgentRegistry agentRegistry) {
        super.setServiceProvider(agentRegistry);
        // Built here because onInit relies on both of these being present.
        this.profileManager = new UserProfileManager(this.getPlatformClientContext(), this.handler, agentRegistry);
        this.loginConfigHelper = new NgpLoginConfigManager(this.appContext, this.serviceProvider.getAgentByClass(MslAgent.class));
    }

    public final LogoutCallRecorder getLogoutCallRecorder() {
        return this.logoutCallRecorder;
    }

    public final UserRequestFactory getRequestFactory() {
        return this.requestFactory;
    }

    public final UserProfileManager getProfileManager() {
        return this.profileManager;
    }

    @Override
    public void onInit() {
        this.requestFactory = new UserRequestFactory();
        this.logoutCallRecorder = new LogoutCallRecorder(this.appContext);
        // If the cookie helper fails, the status becomes INIT_FAILED, yet restoreState and the
        // initializer below still run.
        try {
            (this.cookieHelper = new CookieHelper(this.appContext)).init();
        }
        catch (Throwable t) {
            this.setStatus(StatusCodes.INIT_FAILED);
        }
        this.profileManager.restoreState();
        // The result arrives in onInitDone, which completes init.
        BaseUserInitializer.create(this.serviceProvider, this.profileManager).initialize(this);
    }

    public final UserStatusListener getUserStatusListener() {
        return this.userStatusListener;
    }

    /**
     * Returns this agent, whose onUserIdChanged callback is the listener.
     */
    final UserStateListener getUserStateListener() {
        return this;
    }

    /**
     * A sign-in gave the user its profile: the listener hears of it as a profile change.
     */
    @Override
    public final void onUserIdChanged() {
        PinStore.postProfileChange(this.handler, this.userStatusListener, StatusCode.OK);
    }

    public final void resetConfiguration() {
        this.profileManager.clearPersistedData();
    }

    @Override
    public void clearAllCookies() {
        this.cookieHelper.clearCookies();
    }

    @Override
    @Nullable
    public UserProfile[] getAllProfiles() {
        // Null when the manager has no profile list; otherwise the list is copied into a new
        // array.
        if (this.profileManager.getProfiles() != null) {
            return this.profileManager.getProfiles().toArray(new UserProfile[0]);
        }
        return null;
    }

    @Override
    public String getCurrentAppLanguage() {
        // The profile's primary language wins when it is not empty; with no profile, or an empty
        // language, the device locale's language is used.
        final UserProfile profile = this.profileManager.getCurrentProfile();
        if (profile != null && StringUtils.isNotEmpty(profile.getPrimaryLanguage())) {
            return profile.getPrimaryLanguage();
        }
        return LanguageManager.getInstance(this.appContext).getDeviceLocale().getLanguage();
    }

    @Override
    public UserProfile getCurrentProfile() {
        return this.profileManager.getCurrentProfile();
    }

    @Override
    public String getCurrentProfileGuid() {
        // Null when no profile is current.
        if (this.profileManager.getCurrentProfile() == null) {
            return null;
        }
        return this.profileManager.getCurrentProfile().getProfileGuid();
    }

    @Override
    public MSLUserCredentialRegistry getMSLUserCredentialRegistry() {
        return this.profileManager.getCredentialRegistry();
    }

    @Override
    public MSLUserCredentialRegistry getMSLUserCredentialRegistry(final String profileGuid) {
        // Null for an empty GUID or when MslAgent holds no user ID token for it; otherwise the new
        // params carry only the GUID.
        final MslAgent mslAgent = this.serviceProvider.getAgentByClass(MslAgent.class);
        if (StringUtils.isEmpty(profileGuid)) {
            return null;
        }
        if (!mslAgent.hasUserIdToken(profileGuid)) {
            return null;
        }
        return new UserAuthParams(profileGuid, null, null);
    }

    @Override
    public void getNgpLoginConfiguration(final NgpLoginConfigCallback ngpLoginConfigCallback) {
        this.loginConfigHelper.requestLoginConfig(ngpLoginConfigCallback);
    }

    @Deprecated
    @Override
    public UserCredentialRegistry getUserCredentialRegistry() {
        return this.profileManager.getCredentialRegistry();
    }

    @Override
    public synchronized UserCredentialRegistry getUserCredentialRegistry(final String userId) {
        // Null when the cookie helper finds no game credentials for this user ID; otherwise they
        // are wrapped in a GameCredentialRegistry.
        final AuthorizationCredentials credentials = this.cookieHelper.getGameCredentials(userId);
        if (credentials == null) {
            return null;
        }
        return new GameCredentialRegistry(credentials);
    }

    @Override
    @NonNull
    public UserState getUserState() {
        return this.profileManager.getUserState();
    }

    @Override
    public boolean isCurrentProfileActivated() {
        return this.profileManager.isSessionStarted();
    }

    @Override
    public boolean isUserLoggedIn() {
        // Any state other than NotSignedIn counts as logged in.
        return this.profileManager.getUserState() != UserState.NotSignedIn;
    }

    @Override
    public void loginUser(@NonNull final LoginParams loginParams, final UserAgentCallback userAgentCallback) {
        PreferenceUtils.putLong(this.appContext, "pref_ngp_logout_serviced_time", System.currentTimeMillis());
        PreferenceUtils.resetLogoutState(this.appContext);
        this.logoutInProgress.set(false);
        new PasswordLoginWorkflow(this.handler, this, this.serviceProvider.getAgentByClass(MslAgent.class)).login(loginParams, new PasswordLoginWorkflow.LoginCallback() {
            @Override
            public void onPasswordLoginComplete(final Status status) {
                TaggedLogger.infoWithArgs("nf_userAgent", "onPasswordLoginComplete status=%s", status);
                CookieHelper.postLoginResult(UserAgentImpl.this.handler, status, UserAgentImpl.this.profileManager.getCurrentUser(), userAgentCallback);
            }
        });
    }

    @Override
    public synchronized void logoutUser(@Nullable final UserAgentCallback userAgentCallback) {
        this.performClientLogout(LogoutReason.UserInitiated, userAgentCallback);
    }

    @Override
    public boolean oneTimeDeleteUserData() {
        final boolean deleteUserDataPending = this.deleteUserDataPending;
        if (deleteUserDataPending) {
            this.deleteUserDataPending = false;
        }
        return deleteUserDataPending;
    }

    @Override
    public void performSharedLogoutCheck(@NonNull final SharedLogoutCheckCallback sharedLogoutCheckCallback) {
        if (this.serviceProvider.getAgentByClass(ConfigurationAgent.class).isSharedLogoutDisabled()) {
            sharedLogoutCheckCallback.onSharedLogoutCheckDone(false);
            return;
        }
        this.serviceProvider.getStoreApi().readLogoutStore(new NgpStoreApi.ReadCallback<NgpStoreApi.LogoutStoreBlob>() {
            @Override
            public boolean isResponseValid(final NgpStoreApi.LogoutStoreBlob logoutStoreBlob) {
                // Null blobs and blobs this package wrote itself are rejected, so an app's own
                // logout record does not count.
                return logoutStoreBlob != null && !UserAgentImpl.this.getContext().getPackageName().equals(logoutStoreBlob.writer);
            }

            @Override
            public void onNgpStoreReadDone(final NgpStoreApi.LogoutStoreBlob logoutStoreBlob) {
                final boolean hasBlob = CookieHelper.hasLogoutBlob(UserAgentImpl.this.getContext(), logoutStoreBlob);
                boolean logoutRequired = true;
                if (!hasBlob) {
                    TaggedLogger.warnWithArgs("nf_userAgent", "%s onNgpStoreReadDone logoutStore is null", UserAgentImpl.this.getContext().getPackageName());
                    logoutRequired = false;
                }
                CookieHelper.postSharedLogoutCheckResult(UserAgentImpl.this.handler, logoutRequired, sharedLogoutCheckCallback);
            }
        });
    }

    @Override
    public void requestMslLogout() {
        this.logoutCallRecorder.record("requestMslLogout");
        if (this.canStartLogout(null)) {
            return;
        }
        final LogoutReason logoutReason = LogoutReason.MSL;
        DebugReporter.reportLogout(logoutReason.getLabel());
        final String userId = this.getMSLUserCredentialRegistry().getUserId();
        final UserCredentialRegistryImpl credentialRegistry = this.profileManager.getCredentialRegistry();
        this.sendRequest(UserRequestFactory.createLogoutRequest(new UserAuthParams(userId, null, credentialRegistry), null));
        this.performLocalLogout(logoutReason);
        this.logoutInProgress.set(false);
    }

    @Override
    public synchronized void requestNgpAccessLogout(final LogoutReason logoutReason) {
        this.performClientLogout(logoutReason, null);
    }

    @Override
    public synchronized void requestSharedLogout() {
        if (this.serviceProvider.getAgentByClass(ConfigurationAgent.class).isSharedLogoutDisabled()) {
            return;
        }
        this.performClientLogout(LogoutReason.SharedLogout, null);
    }

    @Override
    public void selectProfile(@Nullable final String profileGuid, @Nullable final String pin, @Nullable final UserAgentCallback userAgentCallback) {
        final MslAgent mslAgent = this.serviceProvider.getAgentByClass(MslAgent.class);
        final GameSession gameSession = this.serviceProvider.getAgentByClass(GameSession.class);
        new ProfileSwitchWorkflow(this.handler, this, mslAgent, gameSession).switchProfile(profileGuid, pin, userAgentCallback);
    }

    @Override
    public void setListener(final UserStatusListener userStatusListener) {
        this.userStatusListener = userStatusListener;
    }

    @Override
    public void startSsoFlow() {
        PreferenceUtils.putLong(this.appContext, "pref_ngp_logout_serviced_time", System.currentTimeMillis());
        PreferenceUtils.resetLogoutState(this.appContext);
        if (this.serviceProvider.getAgentByClass(ConfigurationAgent.class).isSsoDisabled()) {
            this.getPlatformClientContext().getSdkUi().showLoginPasswordUi();
            return;
        }
        new NgpSsoFlow(this.handler, this, this.serviceProvider.getAgentByClass(MslAgent.class), this.serviceProvider.getStoreApi()).start(new NgpSsoFlow.Listener() {
            @Override
            public void onSsoLoginComplete(@NonNull final Status status) {
                TaggedLogger.infoWithArgs("nf_userAgent", "onSsoLoginComplete %s", status);
                // Success opens the profile gate. The three SSO-token failure codes fall back to
                // the password screen, and any other failure opens the error screen for that
                // status.
                if (status.isSuccess()) {
                    UserAgentImpl.this.getPlatformClientContext().getSdkUi().showProfileGate(ProfileGateReason.ssoTokenSignIn);
                }
                else if (status.getStatusCode() == StatusCode.SIGNIN_NO_SSO_TOKEN || status.getStatusCode() == StatusCode.CONSUME_SSO_TOKEN_FAILURE || status.getStatusCode() == StatusCode.CONSUME_SSO_TOKEN_INVALID) {
                    UserAgentImpl.this.getPlatformClientContext().getSdkUi().showLoginPasswordUi();
                }
                else {
                    UserAgentImpl.this.getPlatformClientContext().getSdkUi().launchErrorActivityForStatus(status);
                }
            }
        });
    }
}
