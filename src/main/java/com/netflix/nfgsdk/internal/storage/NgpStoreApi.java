package com.netflix.nfgsdk.internal.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.service.AgentRegistry;
import com.netflix.nfgsdk.internal.PlatformClientContext;

/**
 * The NGP store shared by the apps on the device: each app's provider holds one record per kind,
 * and every app reads and writes them all.
 */
public interface NgpStoreApi {

    @NonNull
    static NgpStoreApi createNgpStoreApi(@NonNull PlatformClientContext context, @NonNull AgentRegistry serviceRegistry) {
        return new NgpStore(context, serviceRegistry);
    }

    void readLogoutStore(@NonNull ReadCallback<LogoutStoreBlob> callback);

    void writeLogoutStore(@NonNull LogoutStoreBlob logoutStoreBlob);

    void readSsoStore(@NonNull ReadCallback<NgpSsoStoreBlob> callback);

    /**
     * Gets the first record that a provider holds and isResponseValid accepts, or null when none
     * does.
     */
    interface ReadCallback<T> {
        boolean isResponseValid(@Nullable T response);

        void onNgpStoreReadDone(@Nullable T response);
    }

    /**
     * The last sign-out an app wrote, so the others sign out too.
     */
    final class LogoutStoreBlob {
        public long creationTimeInMs;
        public long sharedSignOutTime;
        public String writer;
    }

    /**
     * The token another app leaves for signing in without a password.
     */
    final class NgpSsoStoreBlob {
        public String ssoToken;
    }

    final class NgpDeviceIdStoreBlob {
        public String deviceIdToken;
    }
}
