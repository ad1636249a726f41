/*
 * Declares what a configuration agent exposes. This covers device and ESN identity, the network
 * stack and web client, platform and user-agent strings, logging session specs and feature flags.
 * It also has calls that load config and set the device id and locale.
 */
package com.netflix.mediaclient.service.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.net.NetworkStack;
import com.netflix.mediaclient.service.Agent;
import com.netflix.mediaclient.service.configuration.esn.EsnProvider;
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;
import com.netflix.mediaclient.service.network.WebClient;
import com.netflix.mediaclient.service.webclient.EndpointRegistry;
import com.netflix.mediaclient.service.webclient.model.leafs.ConsolidatedLoggingSessionSpecification;

import java.util.Collection;
import java.util.concurrent.Executor;

public interface ConfigurationAgent extends Agent {

    /**
     * Receives the Status that loadConfig ends with.
     */
    interface StatusCallback {
        void onComplete(Status status);
    }

    Executor getExecutor();

    /**
     * Null when no device category is forced.
     */
    @Nullable
    String getForcedDeviceCategory();

    DeviceInfo getDeviceInfo();

    String getEsn();

    EsnProvider getEsnProvider();

    @NonNull
    LoadMode getLoadMode();

    /**
     * Looks up a logging session specification by its session name.
     */
    ConsolidatedLoggingSessionSpecification getLoggingSession(String session);

    NetworkStack getNetworkStack();

    String getNgpHost();

    /**
     * @return the endpoint registry, or null while no base URL is set.
     */
    @Nullable
    EndpointRegistry getEndpointRegistry();

    String getPlatform();

    String getUserAgent();

    /**
     * Declared non-null, so callers need no null check before iterating.
     */
    @NonNull
    Collection<String> getRevokedPackages();

    WebClient getWebClient();

    boolean isDeviceIdDisabled();

    boolean isSharedLogoutDisabled();

    boolean isSsoDisabled();

    boolean isPlayerEnabled();

    boolean isWidevineL1Enabled();

    /**
     * The callback reports the outcome of the load, and refresh asks for a reload.
     */
    void loadConfig(MSLUserCredentialRegistry credentialRegistry, boolean refresh, StatusCallback callback);

    void setDeviceId(@NonNull String deviceId);

    void setLocale(@NonNull String locale);
}
