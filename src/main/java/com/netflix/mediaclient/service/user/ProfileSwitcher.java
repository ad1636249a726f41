package com.netflix.mediaclient.service.user;

import androidx.annotation.Nullable;

/**
 * Makes another profile of the account the current one, with its PIN when it is locked.
 */
interface ProfileSwitcher {
    void switchProfile(@Nullable String guid, @Nullable String pin, @Nullable UserAgentCallback callback);
}
