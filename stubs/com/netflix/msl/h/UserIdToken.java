// Part of the stand-in for the maker's MSL core library: a user id token, which the server issues for a
// user and the client sends instead of that user's authentication data.
package com.netflix.msl.h;

public final class UserIdToken {
    private final String token;

    public UserIdToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
