/*
 * Runs as the "config" agent. At init it sets the default request parameters, builds the endpoint
 * registry from them and starts a config load whose outcome sets the agent's status. Loads go out
 * through sendRequest, and the result is stored in the NgpConfigManager. Every load outcome passes
 * through done, which turns a failure into OK while a stored config exists. Getters read the
 * stored config or parameters and may return null before init or before any config is stored.
 */
package com.netflix.mediaclient.service.configuration;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.net.NetworkStack;
import com.netflix.mediaclient.service.ServiceAgent;
import com.netflix.mediaclient.service.configuration.esn.EsnProvider;
import com.netflix.mediaclient.service.configuration.request.ConfigRequestFactory;
import com.netflix.mediaclient.service.configuration.request.NgpConfigParser;
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;
import com.netflix.mediaclient.service.network.WebClient;
import com.netflix.mediaclient.service.webclient.EndpointRegistry;
import com.netflix.mediaclient.service.webclient.model.leafs.ConsolidatedLoggingSessionSpecification;
import com.netflix.mediaclient.service.webclient.model.leafs.NgpConfigData;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * The "config" agent. At start it fetches the NGP config through the network agent, stores it and
 * serves it; when the fetch fails it serves the config an earlier start stored, and fails without one.
 */
public final class ConfigurationAgentImpl extends ServiceAgent implements ConfigurationAgent {
    private final EsnProvider esnProvider = new EsnProvider();
    /** The parameters every request carries; the registry reads them as they are when a request goes. */
    private final Map<String, String> defaultParams = new ConcurrentHashMap<>();
    private NgpConfigManager configManager;
    private EndpointRegistry endpointRegistry;

    public ConfigurationAgentImpl(@NonNull PlatformClientContext context, String[] dependencies) {
        super(context, dependencies);
    }

    @Override
    public String getAgentName() {
        return "config";
    }

    @Override
    protected void onInit() {
        configManager = new NgpConfigManager(appContext);
        // The platform entry must be in the map before the registry is built from it.
        defaultParams.put("platform", getPlatform());
        endpointRegistry = EndpointRegistry.fromSetting(defaultParams);
        // The status of the first load, after done has mapped it, becomes this agent's status. A
        // failed fetch still reports OK if an earlier run stored a config.
        loadConfig(null, true, this::setStatus);
    }

    /**
     * Fetches the config over MSL for the registry's user, or else as a plain web request. Without
     * refresh a stored config is served as it is.
     */
    @Override
    public void loadConfig(MSLUserCredentialRegistry credentialRegistry, boolean refresh, StatusCallback callback) {
        // Without refresh and with a stored config, no request goes out and OK is reported at
        // once.
        if (!refresh && configManager.getConfig() != null) {
            done(callback, StatusCodes.OK);
            return;
        }
        // Before onInit there is no registry, so no request can be built. done may still turn this
        // failure into OK if a config is stored.
        if (endpointRegistry == null) {
            done(callback, StatusCodes.FATAL_CONFIG_DOWNLOAD_FAILED);
            return;
        }
        sendRequest(new ConfigRequestFactory(appContext, this).create(credentialRegistry,
                NgpConfigParser.addFieldFilter(new ArrayList<>()), (configHolder, status) -> {
                    // The config is stored only when the response carries one. A successful
                    // response without one keeps the previous config.
                    if (configHolder != null && configHolder.ngpConfig != null) {
                        configManager.setConfig(configHolder.ngpConfig);
                    }
                    // Any non-success status is reported as FATAL_CONFIG_DOWNLOAD_FAILED before
                    // done sees it.
                    done(callback, status.isSuccess() ? status : StatusCodes.FATAL_CONFIG_DOWNLOAD_FAILED);
                }));
    }

    /** A failed load still succeeds while a stored config can be served. */
    private void done(StatusCallback callback, Status status) {
        if (callback != null) {
            // For example, FATAL with a stored config reports OK, and FATAL with none reports
            // FATAL. Success statuses pass through unchanged. A null callback is skipped.
            callback.onComplete(status.isSuccess() || configManager.getConfig() == null ? status : StatusCodes.OK);
        }
    }

    @Override
    public Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    @Override
    public String getForcedDeviceCategory() {
        NgpConfigData config = configManager.getConfig();
        // Null until some config has been stored.
        return config != null ? config.forcedDeviceCategory : null;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(0, packageName, getEsn());
    }

    @Override
    public String getEsn() {
        return esnProvider.getEsn();
    }

    @Override
    public EsnProvider getEsnProvider() {
        return esnProvider;
    }

    @NonNull
    @Override
    public LoadMode getLoadMode() {
        return LoadMode.ON_LOAD;
    }

    @Override
    public ConsolidatedLoggingSessionSpecification getLoggingSession(String session) {
        return configManager.getConsolidatedSession(session);
    }

    @Override
    public NetworkStack getNetworkStack() {
        return getWebClient().getNetworkStack();
    }

    @Override
    public String getNgpHost() {
        // Null before onInit builds the registry.
        return endpointRegistry != null ? endpointRegistry.getBaseUrl().getHost() : null;
    }

    @Override
    public EndpointRegistry getEndpointRegistry() {
        return endpointRegistry;
    }

    @Override
    public String getPlatform() {
        return "android";
    }

    @Override
    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    @NonNull
    @Override
    public Collection<String> getRevokedPackages() {
        return configManager.getRevokedPackages();
    }

    @Override
    public WebClient getWebClient() {
        // Looks up the web client agent in the registry at each call. The result can be null when
        // no such agent is registered.
        return serviceProvider.getAgentByClass(WebClient.class);
    }

    @Override
    public boolean isDeviceIdDisabled() {
        return configManager.isDeviceIdDisabled();
    }

    @Override
    public boolean isSharedLogoutDisabled() {
        return configManager.isSharedLogoutDisabled();
    }

    @Override
    public boolean isSsoDisabled() {
        return configManager.isSsoDisabled();
    }

    /** The SDK plays no video. */
    @Override
    public boolean isPlayerEnabled() {
        return false;
    }

    @Override
    public boolean isWidevineL1Enabled() {
        return configManager.isWidevineL1Enabled();
    }

    @Override
    public void setDeviceId(@NonNull String deviceId) {
        // ConcurrentHashMap rejects null values, so a null id throws NullPointerException. A later
        // put overwrites the earlier value.
        defaultParams.put("deviceId", deviceId);
    }

    @Override
    public void setLocale(@NonNull String locale) {
        // Like deviceId, this overwrites any earlier locale, and null is rejected by the map.
        defaultParams.put("locale", locale);
    }
}
