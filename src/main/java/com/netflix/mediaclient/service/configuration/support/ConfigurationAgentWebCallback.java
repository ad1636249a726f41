package com.netflix.mediaclient.service.configuration.support;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.configuration.NgpConfigHolder;

/**
 * Told the outcome of a config request: the config with OK, or null with the failure's status.
 */
public interface ConfigurationAgentWebCallback {
    void onConfigDataFetched(NgpConfigHolder configHolder, Status status);
}
