/*
 * Adapts the untyped NGP store read callback to the device-id blob. It reports a response valid
 * only when the blob carries a non-empty device id token, and it forwards each delivered blob to a
 * NgpConfigHolder.DeviceIdCallback.
 */
package com.netflix.mediaclient.service.configuration;

import com.netflix.mediaclient.util.StringUtils;
import com.netflix.nfgsdk.internal.storage.NgpStoreApi;

final class DeviceIdStoreListener implements NgpStoreApi.ReadCallback {
    final NgpConfigHolder.DeviceIdCallback callback;

    DeviceIdStoreListener(NgpConfigHolder.DeviceIdCallback deviceIdCallback) {
        this.callback = deviceIdCallback;
    }

    public final void deliver(NgpStoreApi.NgpDeviceIdStoreBlob ngpDeviceIdStoreBlob) {
        this.callback.onDeviceIdRead(ngpDeviceIdStoreBlob);
    }

    public final boolean isValid(NgpStoreApi.NgpDeviceIdStoreBlob ngpDeviceIdStoreBlob) {
        return ngpDeviceIdStoreBlob != null && StringUtils.isNotEmpty(ngpDeviceIdStoreBlob.deviceIdToken);
    }

    @Override
    public final boolean isResponseValid(Object obj) {
        // A null response casts through and yields false, while any object that is not a device-id
        // blob throws ClassCastException.
        return isValid((NgpStoreApi.NgpDeviceIdStoreBlob) obj);
    }

    @Override
    public final void onNgpStoreReadDone(Object obj) {
        // Forwards whatever the store hands over, including null, without rechecking validity.
        deliver((NgpStoreApi.NgpDeviceIdStoreBlob) obj);
    }
}
