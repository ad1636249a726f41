package com.netflix.mediaclient.service.user;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.Agent;
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;
import com.netflix.mediaclient.service.webclient.UserCredentialRegistry;
import com.netflix.mediaclient.service.webclient.model.leafs.game.login.NgpLoginConfigurationResponse;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;

/**
 * Agent for the signed-in user. It exposes login state, profiles and credential registries, and
 * drives login, logout and profile selection.
 */
public interface UserAgent extends Agent {
  public static final String NAME = "user";
  public static final String TEMP_PROFILE_ID = "TEMP_PROFILE_ID";

  /**
   * Determines if a user is or is not logged in.
   *
   * @return true when a user is logged in, false otherwise.
   */
  boolean isUserLoggedIn();

  /**
   * Gets the current user profile
   *
   * @return Current profile
   */
  UserProfile getCurrentProfile();

  /**
   * Checks the activation status of current profile
   *
   * @return true if current profile is activated
   */
  boolean isCurrentProfileActivated();


  /**
   * Gets listing of all profiles.
   *
   * @return all existing profiles, may be null.
   */
  @Nullable
  UserProfile[] getAllProfiles();

  /**
   * Gets profile guid of the currently active profile.
   *
   * @return profile guid of currently active profile.
   */
  String getCurrentProfileGuid();

  /**
   * Sets a listener to retrieve user state notifications.
   *
   * @param listener listener to notify
   */
  void setListener(UserStatusListener listener);

  /**
   * Gets the {@link MSLUserCredentialRegistry} associated with the current user.
   *
   * @return User credentials registry
   */
  MSLUserCredentialRegistry getMSLUserCredentialRegistry();

  /**
   * Gets the {@link MSLUserCredentialRegistry} associated with a specific profile.
   *
   * @param id Profile Id
   * @return Associated user credentials registry
   */
  MSLUserCredentialRegistry getMSLUserCredentialRegistry(String id);

  /**
   * Gets the {@link UserCredentialRegistry} associated with the current user.
   *
   * @return User credentials registry
   * @deprecated use MSL user credential registry
   */
  @Deprecated
  UserCredentialRegistry getUserCredentialRegistry();

  /**
   * Gets the {@link UserCredentialRegistry} associated with a specific profile.
   *
   * @param id Profile Id
   * @return Associated user credentials registry
   * @deprecated use MSL user credential registry
   */
  @Deprecated
  UserCredentialRegistry getUserCredentialRegistry(String id);

  /**
   * Invokes logout logic to log user out.
   */
  void logoutUser(@Nullable UserAgentCallback callback);


  /**
   * Clears all the Cookies.
   */
  void clearAllCookies();

  /**
   * Requests a logout from the MSL account.
   */
  void requestMslLogout();

  /**
   * Reason for a logout, passed to UserStatusListener.onLogout and requestNgpAccessLogout. Each
   * label is the same text as the constant's name.
   */
  enum LogoutReason {
    UserInitiated("UserInitiated"), NgpAccessDeniedLogout("NgpAccessDeniedLogout"),
    NgpAccessDeniedLogoutSuggested("NgpAccessDeniedLogoutSuggested"), MSL("MSL"),
    SharedLogout("SharedLogout");

    /**
     * Holds every constant in declaration order.
     */
    private static final LogoutReason[] ALL_REASONS = {UserInitiated, NgpAccessDeniedLogout,
        NgpAccessDeniedLogoutSuggested, MSL, SharedLogout};

    private final String label ;

    private LogoutReason(String value) {
      label = value;
    }

    public final String getLabel() {
      return label;
    }
  }

  /**
   * Requests a logout after a NGP access denial.
   * @param reason The reason why this logout has been requested.
   */
  void requestNgpAccessLogout(LogoutReason reason);

  /**
   * Requests a shared logout.
   */
  void requestSharedLogout();

  /**
   * Perform a query to see if shared logout is enabled
   *
   * @param cb receives the result of the check
   */

  void performSharedLogoutCheck(@NonNull SharedLogoutCheckCallback cb);

  /**
   * Login the user based on the login parameters provided
   *
   * @param loginParams the login parameters
   * @param cb a callback to receive the results
   */
  void loginUser(@NonNull LoginParams loginParams, UserAgentCallback cb);

  /**
   * Called to set the current profile
   */
  void selectProfile(@Nullable String profileGuid,
                     @Nullable String pin,
                     @Nullable UserAgentCallback callback);

  /**
   * Runs a one-time deletion of user data.
   */
  boolean oneTimeDeleteUserData();

  /**
   * Retrieve the app language.
   *
   * @return app language string
   */
  String getCurrentAppLanguage();


  /**
   * Gets the user state the {@link UserAgent} is currently in.
   *
   * @return User state.
   */
  @NonNull
  UserState getUserState();

  /**
   * Starts the single sign-on flow.
   */
  void startSsoFlow();

  /**
   * Value returned by getUserState(). SignedInForceSelectProfile means the account is signed in
   * but no profile is in use yet, so selectProfile still has to run.
   */
  enum UserState {
    /**
     * No user is signed in.
     */
    NotSignedIn,

    /**
     * User is signed in.
     */
    SignedIn,

    /**
     * User is signed in but has to select a profile.
     */
    SignedInForceSelectProfile
  }

  /**
   * Fetches the NGP Login configuration
   */
  void getNgpLoginConfiguration(@NonNull NgpLoginConfigCallback loginConfigCallback);

  /**
   * Receives the outcome of getNgpLoginConfiguration. Success carries the response and failure
   * carries a Status, and neither argument is null.
   */
  interface NgpLoginConfigCallback {
    void onLoginConfigSuccess(@NonNull NgpLoginConfigurationResponse loginConfiguration);

    void onLoginConfigFail(@NonNull Status errorStatus);
  }

  /**
   * This is passed as an argument to UserAgent#performSharedLogoutCheck.
   */
  interface SharedLogoutCheckCallback {

    /**
     * This can be called on any thread, so implementations must not assume the main thread before
     * touching UI.
     */
    @AnyThread
    void onSharedLogoutCheckDone(boolean logoutRequested);

  }
}
