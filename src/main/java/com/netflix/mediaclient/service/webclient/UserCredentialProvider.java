package com.netflix.mediaclient.service.webclient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed-in user's credentials a web-client request carries: the user and profile guids.
 */
public final class UserCredentialProvider {
    private final UserCredentialRegistry registry;

    public UserCredentialProvider(UserCredentialRegistry registry) {
        this.registry = registry;
    }

    /** @return each credential the registry holds, by parameter name. */
    public Map<String, String> getCredentials() {
        Map<String, String> credentials = new LinkedHashMap<>();
        if (registry.getUserGuid() != null) {
            credentials.put("userGuid", registry.getUserGuid());
        }
        if (registry.getProfileGuid() != null) {
            credentials.put("profileGuid", registry.getProfileGuid());
        }
        return credentials;
    }
}
