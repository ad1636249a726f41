package com.netflix.mediaclient.service.user;

/**
 * Why the current profile is selected again; only a login selection starts no logging session.
 */
public enum ProfileChangeReason {
    switchProfile, login, restoreProfile, currentProfileDeleted
}
