/*
 * Drives start-up of the user agent. create picks a subclass based on whether a current profile
 * exists, and initialize starts a configuration load, stores the callback and hands over to the
 * subclass through onInitialize. Agents are looked up from the AgentRegistry on each access rather
 * than cached. A subclass either reports completion at once or calls loadProfiles, which sends an
 * MSL account refresh and reports completion from its response, so the stored callback is the
 * state both paths share.
 */
package com.netflix.mediaclient.service.user.init;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.AgentRegistry;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.service.user.UserAgentImpl;
import com.netflix.mediaclient.service.user.UserProfileManager;
import com.netflix.mediaclient.service.user.c.FetchAccountDataMSLRequest;
import com.netflix.mediaclient.service.user.c.UserRequestFactory;
import com.netflix.mediaclient.service.user.gaming.data.AccountData;
import com.netflix.mediaclient.util.ProfileUtils;

public abstract class BaseUserInitializer implements UserInitializer {

  private AgentRegistry serviceManager;
  protected UserInitCallback callback;
  private boolean isTemporaryProfile;
  private String currentProfileGuid;

  /**
   * The current profile id is read once here, so isTemporaryProfile reflects the profile at
   * construction time rather than at initialize.
   */
  BaseUserInitializer(@NonNull AgentRegistry serviceManager) {
    this.serviceManager = serviceManager;
    currentProfileGuid = getUserAgent().getProfileManager().getCurrentProfileId();
    isTemporaryProfile = ProfileUtils.isTemporaryProfile(currentProfileGuid);
  }

  /**
   * A restored profile has its list refreshed from the backend; with none there is nothing to
   * refresh.
   */
  public static UserInitializer create(@NonNull AgentRegistry serviceManager, @NonNull UserProfileManager profileManager) {
    if (profileManager.getCurrentProfile() != null) {
      return new ProfileInitializer(serviceManager);
    }
    return new DirectInitializer(serviceManager);
  }

  /**
   * Called at the end of initialize, after the callback has been stored
   */
  protected abstract void onInitialize();

  protected final MslAgent getMslAgent() {
    return serviceManager.getAgentByClass(MslAgent.class);
  }

  protected final UserAgentImpl getUserAgent() {
    return (UserAgentImpl) serviceManager.getAgentByClass(UserAgent.class);
  }

  protected final ConfigurationAgent getConfigAgent() {
    return serviceManager.getAgentByClass(ConfigurationAgent.class);
  }

  public final void loadProfiles() {
    FetchAccountDataMSLRequest.Callback profilesCallback = new FetchAccountDataMSLRequest.Callback() {
      @Override
      public void onAccountRefreshed(AccountData accountData, Status status) {
        // On failure setProfiles is skipped, so the profile manager keeps whatever list it already
        // had.
        if (status.isSuccess()) {
          getUserAgent().getProfileManager().setProfiles(accountData.getUserProfiles(), true);
          TaggedLogger.info("nf_userAgent_init", "Profile list refreshed...");
        } else {
          TaggedLogger.warn("nf_userAgent_init", "Profile list refreshed failed...");
        }
        TaggedLogger.warn("nf_userAgent_init", "Profile list refreshed failed, verify if pin is locked...");
        // Both outcomes mark the profile manager initialized and report OK, so a failed refresh
        // never fails initialization.
        getUserAgent().getProfileManager().setInitialized(true);
        TaggedLogger.info("nf_userAgent_init", "UserAgent initialized...");
        // callback is only assigned in initialize, so loadProfiles must run after initialize has
        // stored it.
        callback.onInitDone(StatusCodes.OK);
      }
    };
    MslAgent mslAgent = serviceManager.getAgentByClass(MslAgent.class);
    // The refresh request carries the profile manager's credential registry, and its result
    // arrives through profilesCallback above.
    mslAgent.sendRequest(UserRequestFactory.createRefreshAccountRequest(
        getUserAgent().getProfileManager().getCredentialRegistry(),
        profilesCallback));
  }

  @Override
  public final void initialize(@NonNull UserInitCallback callback) {
    ConfigurationAgent configAgent = serviceManager.getAgentByClass(ConfigurationAgent.class);
    // The config load gets the temporary-profile flag captured at construction and a null third
    // argument, and nothing here waits on it before onInitialize runs.
    configAgent.loadConfig(getUserAgent().getProfileManager().getCredentialRegistry(), isTemporaryProfile, null);
    // Stored before onInitialize because both subclass paths finish by calling
    // callback.onInitDone.
    this.callback = callback; // chain init process
    onInitialize();
  }
}
