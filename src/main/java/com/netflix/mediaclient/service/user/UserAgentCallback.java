package com.netflix.mediaclient.service.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.android.app.Status;

/**
 * Answer of a user agent request (login, logout, profile selection): its status and, on success,
 * what it produced (the user, or the profile switched to).
 */
public interface UserAgentCallback {
    void onComplete(@NonNull Status status, @Nullable Object result);
}
