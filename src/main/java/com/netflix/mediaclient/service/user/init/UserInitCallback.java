/*
 * Receives the completion status when user agent initialization ends.
 */
package com.netflix.mediaclient.service.user.init;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.android.app.Status;

public interface UserInitCallback {
  void onInitDone(@NonNull Status status);
}
