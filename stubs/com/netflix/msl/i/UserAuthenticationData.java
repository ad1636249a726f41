// Part of the stand-in for the maker's MSL core library: user authentication data, a scheme and its
// named values, sent while the client holds no user id token for the user.
package com.netflix.msl.i;

import java.util.Collections;
import java.util.Map;

public class UserAuthenticationData {
    private final String scheme;
    private final Map<String, String> authData;

    public UserAuthenticationData(String scheme, Map<String, String> authData) {
        this.scheme = scheme;
        this.authData = authData != null ? authData : Collections.<String, String>emptyMap();
    }

    public String getScheme() {
        return scheme;
    }

    public Map<String, String> getAuthData() {
        return authData;
    }
}
