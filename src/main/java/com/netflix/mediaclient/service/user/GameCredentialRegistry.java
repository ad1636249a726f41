/*
 * Exposes one AuthorizationCredentials object through UserCredentialRegistry, for web requests
 * sent for a user known only by cookie credentials. Both the user guid and the profile guid are
 * credentials.userId, and the token is secureNetflixId. No profile label or name is known, so both
 * are null.
 */
package com.netflix.mediaclient.service.user;

import com.netflix.mediaclient.service.webclient.UserCredentialRegistry;
import com.netflix.mediaclient.service.webclient.model.leafs.game.AuthorizationCredentials;

/**
 * A web registry over the cookie credentials kept for one user.
 */
final class GameCredentialRegistry implements UserCredentialRegistry {
    private final AuthorizationCredentials credentials;

    GameCredentialRegistry(AuthorizationCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public String getProfileGuid() {
        return credentials.userId;
    }

    @Override
    public String getProfileLabel() {
        return null;
    }

    @Override
    public String getProfileName() {
        return null;
    }

    @Override
    public String getUserGuid() {
        return credentials.userId;
    }

    @Override
    public String getUserToken() {
        return credentials.secureNetflixId;
    }

    @Override
    public boolean matchesCredentials(AuthorizationCredentials credentials) {
        // Matching compares the whole object by AuthorizationCredentials.equals, not just the
        // userId as UserCredentialRegistryImpl does.
        return this.credentials.equals(credentials);
    }
}
