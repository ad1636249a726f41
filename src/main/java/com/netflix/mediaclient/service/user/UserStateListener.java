package com.netflix.mediaclient.service.user;

/**
 * Told when a sign-in has given the MSL user its real id.
 */
interface UserStateListener {
    void onUserIdChanged();
}
