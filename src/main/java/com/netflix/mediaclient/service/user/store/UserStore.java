package com.netflix.mediaclient.service.user.store;

import android.content.Context;

/**
 * The process-wide user store; TaggedLogger.sharedUserStore creates the one instance.
 */
public final class UserStore {
    public UserStore(Context context) {
    }
}
