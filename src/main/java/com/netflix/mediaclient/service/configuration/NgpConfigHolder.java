/*
 * Holds a public NGP config reference and offers a static helper that reads the SSO blob from an
 * NgpStoreApi. The helper times the read and hands the result to the caller's callback. Its
 * anonymous ReadCallback casts the store's untyped responses to SSO blobs and reports one valid
 * only when it has a non-empty SSO token. It logs before delivering.
 */
package com.netflix.mediaclient.service.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.webclient.model.leafs.NgpConfigData;
import com.netflix.mediaclient.util.StringUtils;
import com.netflix.nfgsdk.internal.storage.NgpStoreApi;

public final class NgpConfigHolder {
    public NgpConfigData ngpConfig;

    public interface DeviceIdCallback {
        void onDeviceIdRead(@Nullable NgpStoreApi.NgpDeviceIdStoreBlob ngpDeviceIdStoreBlob);
    }

    public interface SsoCallback {
        void onSsoRead(@Nullable NgpStoreApi.NgpSsoStoreBlob ngpSsoStoreBlob);
    }

    /**
     * Reads the SSO store and passes the result to the callback, logging how long the read took.
     */
    public static void read(@NonNull final String tag, @NonNull NgpStoreApi ngpStoreApi, @NonNull final SsoCallback ssoCallback) {
        // Captured before the read is issued, so onRead can compute elapsed wall-clock
        // milliseconds from it.
        final long startTime = System.currentTimeMillis();
        ngpStoreApi.readSsoStore(new NgpStoreApi.ReadCallback() {
            public final boolean isValid(NgpStoreApi.NgpSsoStoreBlob ngpSsoStoreBlob) {
                return ngpSsoStoreBlob != null && StringUtils.isNotEmpty(ngpSsoStoreBlob.ssoToken);
            }

            public final void onRead(NgpStoreApi.NgpSsoStoreBlob ngpSsoStoreBlob) {
                long elapsedMs = System.currentTimeMillis() - startTime;
                // The caller's tag is logged along with the elapsed time and the blob, which tells
                // reads apart in the shared log.
                TaggedLogger.debugWithArgs("sharedStorageUtils", "%s ngp_store read done. Took: %d, data: %s", tag, elapsedMs, ngpSsoStoreBlob);
                ssoCallback.onSsoRead(ngpSsoStoreBlob);
            }

            @Override
            public final boolean isResponseValid(Object obj) {
                return isValid((NgpStoreApi.NgpSsoStoreBlob) obj);
            }

            @Override
            public final void onNgpStoreReadDone(Object obj) {
                // Delivers the blob even when it is null or has no token, since validity is only
                // reported through isResponseValid.
                onRead((NgpStoreApi.NgpSsoStoreBlob) obj);
            }
        });
    }

    @Override
    public final String toString() {
        return "ConfigData{, ngpConfig=" + this.ngpConfig + '}';
    }
}
