package com.netflix.mediaclient.service.user.init;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.ServiceAgent;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.msl.MslAgentImpl;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.service.user.UserAgentImpl;
import com.netflix.mediaclient.service.user.c.LogoutRequestFactory;
import com.netflix.mediaclient.service.user.request.ProfilesRequest;
import com.netflix.mediaclient.service.user.request.response.ProfilesResponse;
import com.netflix.mediaclient.util.ProfileUtils;

/**
 * Shared initializer flow. It pushes the user config, stores the callback, then hands over to
 * onInitialize, which must lead to callback.onInitDone.
 */
abstract class BaseUserInitializer implements UserInitializer {

  private ServiceAgent serviceManager;
  protected UserInitCallback callback;
  private boolean isTemporaryProfile;
  private String currentProfileGuid;

  BaseUserInitializer(@NonNull ServiceAgent serviceManager) {
    this.serviceManager = serviceManager;
    // The guid and temporary flag are read once, at construction. A profile change after that is
    // not seen by initialize().
    currentProfileGuid = getUserAgent().getUserData().getProfileGuid();
    isTemporaryProfile = ProfileUtils.isTemporaryProfile(currentProfileGuid);
  }

  /**
   * Called at the end of initialize, after the callback has been stored
   */
  protected abstract void onInitialize();

  protected final MslAgentImpl getMslAgent() {
    // The cast requires the registered MslAgent to be an MslAgentImpl, otherwise it throws
    // ClassCastException.
    return (MslAgentImpl) serviceManager.getAgent(MslAgent.class);
  }

  protected final UserAgentImpl getUserAgent() {
    return (UserAgentImpl) serviceManager.getAgent(UserAgent.class);
  }

  protected final ConfigurationAgent getConfigAgent() {
    return serviceManager.getAgent(ConfigurationAgent.class);
  }

  /**
   * Refreshes the profile list. Initialization always finishes with OK, whether or not the request
   * succeeds.
   */
  public final void loadProfiles() {
    ProfilesRequest.Callback profilesCallback = new ProfilesRequest.Callback() {
      @Override
      public void onResult(ProfilesResponse request, Status res) {
        if (res.isSuccess()) {
          getUserAgent().getUserData().setProfiles(request.getProfiles(), true);
          TaggedLogger.info("nf_userAgent_init", "Profile list refreshed...");
        } else {
          TaggedLogger.warn("nf_userAgent_init", "Profile list refreshed failed...");
        }
        TaggedLogger.warn("nf_userAgent_init", "Profile list refreshed failed, verify if pin is locked...");
        // The flag is set before the callback fires, so code reacting to onInitDone sees the user
        // data as initialized.
        getUserAgent().getUserData().setInitialized(true);
        TaggedLogger.info("nf_userAgent_init", "UserAgent initialized...");
        // callback is set only in initialize(), so loadProfiles must not run before initialize().
        callback.onInitDone(StatusCodes.OK);
      }
    };
    MslAgentImpl mslAgent = (MslAgentImpl) serviceManager.getAgent(MslAgent.class);
    getUserAgent().prepareProfileRefresh();
    mslAgent.execute(LogoutRequestFactory.create(
        getUserAgent().getUserData().getAccountData(),
        profilesCallback));
  }

  @Override
  public final void initialize(@NonNull UserInitCallback callback) {
    ConfigurationAgent configAgent = serviceManager.getAgent(ConfigurationAgent.class);
    configAgent.updateUserConfig(getUserAgent().getUserData().getAccountData(), isTemporaryProfile, null);
    // This must be stored before onInitialize, since subclasses call it directly or through
    // loadProfiles.
    this.callback = callback; // chain init process
    onInitialize();
  }
}
