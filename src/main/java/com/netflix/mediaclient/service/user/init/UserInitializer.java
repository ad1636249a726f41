package com.netflix.mediaclient.service.user.init;

import androidx.annotation.NonNull;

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
}
