package com.netflix.nfgsdk.lifecycle;

import androidx.annotation.NonNull;

/**
 * Tells when the SDK's own screens come up and go away.
 */
public interface SdkActivityMonitor {
    void addSdkActivityListener(@NonNull SdkActivityListener listener);

    interface SdkActivityListener {
        void onSdkActivitiesStarted();

        void onSdkActivityStopped();
    }
}
