package com.netflix.mediaclient.service.user.init;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.service.AgentRegistry;
import com.netflix.mediaclient.service.user.UserProfileManager;

/**
 * Runs the setup the user agent needs and reports the end through the given callback.
 */
public interface UserInitializer {

  /**
   * Called to start initialization of the user agent
   *
   * @param callback to call when initialization is completed
   */
  void initialize(@NonNull UserInitCallback callback);

  /**
   * A restored profile has its list refreshed from the backend; with none there is nothing to
   * refresh.
   */
  static UserInitializer create(@NonNull AgentRegistry serviceManager, @NonNull UserProfileManager profileManager) {
    if (profileManager.getCurrentProfile() != null) {
      return new ProfileInitializer(serviceManager);
    }
    return new DirectInitializer(serviceManager);
  }
}
