/*
 * Finishes initialization by refreshing the profile list from the backend, first dropping
 * persisted data when configuration is not ready.
 */
package com.netflix.mediaclient.service.user.init;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.service.AgentRegistry;

final class ProfileInitializer extends BaseUserInitializer {

  ProfileInitializer(@NonNull AgentRegistry serviceManager) {
    super(serviceManager);
  }

  @Override
  protected final void onInitialize() {
    // isReady is checked right after initialize started loadConfig, so persisted data is cleared
    // whenever the config agent is not ready at that moment.
    if (!getConfigAgent().isReady()) {
      getUserAgent().getProfileManager().clearPersistedData();
    }
    loadProfiles();
  }
}
