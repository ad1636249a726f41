/*
 * Enumerates the named profile gate reasons, including unknown.
 */
package com.netflix.mediaclient.ui.api

enum class ProfileGateReason {
    unknown,
    currentProfileIncomplete,
    currentProfileDeletedElsewhere,
    currentProfilePinLocked,
    ssoTokenSignIn;
}
