/*
 * Finishes initialization immediately, with no profile refresh, for the case where no current
 * profile exists.
 */
package com.netflix.mediaclient.service.user.init;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.service.AgentRegistry;

final class DirectInitializer extends BaseUserInitializer {
  DirectInitializer(@NonNull AgentRegistry serviceManager) {
    super(serviceManager);
  }

  @Override
  protected final void onInitialize() {
    // Reports OK synchronously from inside initialize.
    callback.onInitDone(StatusCodes.OK);
  }
}
