/*
 * Reports an authentication error with a handle the receiver uses to retry or cancel.
 */
package com.netflix.nfgsdk.auth;

import androidx.annotation.NonNull;

public interface AuthCallback {
    interface AuthError {
        void onRetry();

        void onCancel();
    }

    void onAuthError(@NonNull AuthError sdkError);
}
