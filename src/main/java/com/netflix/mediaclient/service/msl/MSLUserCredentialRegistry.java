package com.netflix.mediaclient.service.msl;

/**
 * The MSL user a request is sent for: its user id (the profile guid) and, while the client holds no
 * user id token for it, the data that authenticates it.
 */
public interface MSLUserCredentialRegistry {
    com.netflix.msl.i.UserAuthenticationData getUserAuthData();

    String getUserId();
}
