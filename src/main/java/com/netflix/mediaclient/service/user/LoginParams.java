/*
 * Holds the login id and password of one password sign-in, both fixed at construction;
 * LoginRequest reads them through the getters and escapes them into its GraphQL mutation.
 */
package com.netflix.mediaclient.service.user;

import androidx.annotation.NonNull;

/**
 * What the user typed on the password sign-in screen.
 */
public final class LoginParams {
    private final String userLoginId;
    private final String password;

    public LoginParams(@NonNull String userLoginId, @NonNull String password) {
        this.userLoginId = userLoginId;
        this.password = password;
    }

    public String getUserLoginId() {
        return userLoginId;
    }

    public String getPassword() {
        return password;
    }
}
