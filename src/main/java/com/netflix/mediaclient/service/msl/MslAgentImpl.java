/*
 * Builds the MSL client in onInit from a client context wired to the configuration, user and
 * web-client agents, starts event-log uploads only when that build succeeds, and reports the
 * build's status as the agent's own. The agent is also the client's settings object, giving it the
 * app context, the forced-migration flag and preference storage for the device id and SSO tokens.
 * Requests pass through prepareRequest, which hands them this agent, and sendRequest, which hands
 * them to the web-client agent. The volatile client is rebuilt when onStatus sees an ESN migration
 * request, so later calls use the new one.
 */
package com.netflix.mediaclient.service.msl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.BackgroundTask;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.android.app.StatusCodeHolder;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.request.NetflixDataRequest;
import com.netflix.mediaclient.service.ServiceAgent;
import com.netflix.mediaclient.service.b.LoggingInitializer;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.service.msl.request.BaseMslRequest;
import com.netflix.mediaclient.service.network.WebClient;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.service.webclient.EndpointRegistry;
import com.netflix.mediaclient.servicemgr.ServiceStatusListener;
import com.netflix.mediaclient.util.PreferenceUtils;
import com.netflix.msl.EsnMigrationFailedNoNetworkException;
import com.netflix.msl.MslCryptoException;
import com.netflix.msl.MslEntityAuthException;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.client.AbstractMslClient;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The "msl" agent: it builds the MSL client once the configuration is ready, prepares the MSL requests
 * the network agent sends, keeps the user id tokens the server issues and uploads the event log. It is
 * also the client's settings.
 */
public final class MslAgentImpl extends ServiceAgent implements MslAgent, ServiceStatusListener,
        com.netflix.msl.client.c.MslClientSettings {
    /**
     * Preference key of the flag ExecutorDelivery hands the client; createClient removes it only
     * after a successful build, so the request persists until one build succeeds.
     */
    private static final String FORCE_ESN_MIGRATION = "nf_drm_force_esn_migration";

    private ConfigurationAgent configurationAgent;
    private MslClientContext clientContext;
    /**
     * Volatile because onStatus may replace it while background upload tasks and Volley's network
     * threads read it through the lambda and getMslClient.
     */
    private volatile AbstractMslClient client;

    public MslAgentImpl(@NonNull PlatformClientContext context, String[] dependencies) {
        super(context, dependencies);
    }

    @Override
    public String getAgentName() {
        return "msl";
    }

    @Override
    protected void onInit() {
        configurationAgent = serviceProvider.getAgentByClass(ConfigurationAgent.class);
        clientContext = new MslClientContext(appContext, configurationAgent,
                serviceProvider.getAgentByClass(UserAgent.class), serviceProvider.getAgentByClass(WebClient.class),
                this, serviceProvider.getActivityStateProvider());
        // If the build fails, client stays null from this first call, so logging is not started
        // and the failure status becomes the agent's status.
        Status status = createClient();
        if (status.isSuccess()) {
            startLogging();
        }
        setStatus(status);
    }

    /** Starts the event log: each flush is uploaded to the logging path through the client, off the caller's thread. */
    private void startLogging() {
        // The task reads client when it runs, so uploads after a rebuild use the new client; the
        // events go as the UTF-8 bytes of their string form.
        LoggingInitializer.start(appContext).setReporter(configurationAgent).setUploader(events -> new BackgroundTask().execute(() -> {
            try {
                client.Cache$Entry(events.toString().getBytes(StandardCharsets.UTF_8), null, null, null, null);
            } catch (IOException | MslException | MslErrorException | RuntimeException e) {
                TaggedLogger.warnThrowable("nf_msl", "Logging upload failed", e);
            }
        }));
    }

    /** Builds the client; it migrates the ESN when that was asked for. */
    private Status createClient() {
        try {
            client = new AbstractMslClient(this, clientContext) {
                @Override
                protected com.netflix.msl.g.MslContext createCache() throws MslEntityAuthException, MslCryptoException {
                    return TaggedLogger.createMslContext(entity);
                }

                /** Resolves url against the request's endpoint URL, or else the registry's base URL. */
                @NonNull
                @Override
                public URL buildUrl(@NonNull String url, Object endpointUrl) {
                    try {
                        // Resolution follows java.net.URL: a url starting with a slash replaces
                        // the base's whole path, while one without replaces only the base path's
                        // last segment, so a base ending in a slash keeps its path.
                        URL base = endpointUrl != null ? new URL(endpointUrl.toString())
                                : configurationAgent.getEndpointRegistry().getBaseUrl();
                        return new URL(base, url);
                    } catch (MalformedURLException e) {
                        // buildUrl declares no checked exception, so a malformed base or url
                        // becomes an unchecked IllegalArgumentException whose message is url.
                        throw new IllegalArgumentException(url, e);
                    }
                }
            };
        } catch (EsnMigrationFailedNoNetworkException e) {
            // Both failure paths return before the flag is removed, so the next build still asks
            // for a migration.
            return StatusCodes.ESN_MIGRATION_NO_CONNECTIVITY;
        } catch (MslEntityAuthException | MslCryptoException e) {
            return StatusCodes.MSL_FAILED_TO_CREATE_CLIENT;
        }
        PreferenceUtils.remove(appContext, FORCE_ESN_MIGRATION);
        return StatusCodes.OK;
    }

    public AbstractMslClient getMslClient() {
        return client;
    }

    public EndpointRegistry getRequestEngine() {
        return configurationAgent.getEndpointRegistry();
    }

    @Override
    public void prepareRequest(NetflixDataRequest request) {
        ((BaseMslRequest<?>) request).prepare(appContext, this);
    }

    @Override
    public void storeUserCredentials(String fromUserId, String toUserId) throws MslException {
        client.CacheDispatcher(fromUserId, toUserId);
    }

    @Override
    public Status handleError(MslErrorException mslErrorException) {
        // Only internal code 106046 maps to MSL_WEA_ESN_MIGRATION_NEEDED, the code onStatus reacts
        // to by rebuilding the client; every other code becomes a generic network error.
        if (mslErrorException.getErrorHeader().getInternalCode() == 106046) {
            return new StatusCodeHolder(StatusCode.MSL_WEA_ESN_MIGRATION_NEEDED);
        }
        return new StatusCodeHolder(StatusCode.MSL_GENERIC_NETWORK_ERROR);
    }

    @Override
    public boolean copyUserIdToken(@NonNull String fromUserId, @NonNull String toUserId) {
        return client.BuildConfig(fromUserId, toUserId);
    }

    @Override
    public boolean hasUserIdToken(String userId) {
        return client.Cache$Entry(userId) != null;
    }

    @Override
    public boolean sendRequest(NetflixDataRequest request) {
        // The web-client agent is looked up on each call rather than kept, and its dispatch result
        // is returned as is.
        return serviceProvider.getAgentByClass(WebClient.class).dispatch(request);
    }

    @Override
    public void reset() {
        client.ExecutorDelivery$ResponseDeliveryRunnable();
    }

    /** An ESN migration asked for while the app is in the foreground is done at once: the client is built again. */
    @Override
    public void onStatus(StatusCode statusCode) {
        // The rebuild's status is dropped and setStatus is not called, so the agent's status stays
        // that of onInit and logging is not started again.
        if (statusCode == StatusCode.MSL_WEA_ESN_MIGRATION_NEEDED) {
            createClient();
        }
    }

    @NonNull
    @Override
    public Context Cache() {
        return appContext;
    }

    @Override
    public boolean ExecutorDelivery() {
        return PreferenceUtils.getBoolean(appContext, FORCE_ESN_MIGRATION);
    }

    @Override
    public String BuildConfig() {
        return clientContext.CacheDispatcher();
    }

    @Override
    public void Cache$Entry(@NonNull String deviceIdToken) {
        PreferenceUtils.putString(appContext, "nf_device_id_token", deviceIdToken);
    }

    @Override
    public void CacheDispatcher(@NonNull String ssoToken) {
        PreferenceUtils.putString(appContext, "nf_sso_token", ssoToken);
    }
}
