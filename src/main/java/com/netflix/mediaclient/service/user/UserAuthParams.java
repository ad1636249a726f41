package com.netflix.mediaclient.service.user;

import androidx.annotation.Nullable;

import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;

/**
 * The MSL user of one request: the id the source holds when the request goes out, else the id it
 * was made with, and the authentication data to send while MSL holds no token for that user.
 */
final class UserAuthParams implements MSLUserCredentialRegistry {
    private final String userId;
    private final com.netflix.msl.i.UserAuthenticationData userAuthData;
    private final UserIdSource source;

    UserAuthParams(String userId, @Nullable com.netflix.msl.i.UserAuthenticationData userAuthData, @Nullable UserIdSource source) {
        this.userId = userId;
        this.userAuthData = userAuthData;
        this.source = source;
    }

    @Override
    public com.netflix.msl.i.UserAuthenticationData getUserAuthData() {
        return userAuthData;
    }

    @Override
    public String getUserId() {
        final String sourceId = source != null ? source.getUserId() : null;
        return sourceId != null ? sourceId : userId;
    }
}
