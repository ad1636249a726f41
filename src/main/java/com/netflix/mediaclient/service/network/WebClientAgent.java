/*
 * onInit registers with MslAgent, then builds and starts a Volley queue with no response cache
 * over a RoutingNetwork and MslHttpStack before setting the status to OK. dispatch sorts each
 * request by type under a lock: MSL requests are prepared and queued, or parked in a pending list;
 * web client requests are configured and queued only when an endpoint registry exists; other types
 * throw. The ready listener later sends the parked MSL requests back through dispatch, or drops
 * them all if MslAgent fails. dispatch returns true only when a request reached the queue.
 */
package com.netflix.mediaclient.service.network;

import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.config.NetworkConfig;
import com.netflix.mediaclient.net.NetworkStack;
import com.netflix.mediaclient.request.NetflixDataRequest;
import com.netflix.mediaclient.service.Agent;
import com.netflix.mediaclient.service.AgentReadyListener;
import com.netflix.mediaclient.service.ServiceAgent;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.msl.request.BaseMslRequest;
import com.netflix.mediaclient.service.msl.request.MslHttpStack;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.service.webclient.UserCredentialProvider;
import com.netflix.mediaclient.service.webclient.volley.VolleyWebClientRequest;
import com.netflix.mediaclient.util.LogFilter;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Agent named "network" that sends every request through one Volley queue. MSL requests wait for
 * MslAgent readiness. Volley web client requests get credentials, a retry policy and
 * endpoints before they are queued.
 */
public final class WebClientAgent extends ServiceAgent implements WebClient, NetworkAgent {

    /**
     * Null until onInit runs, so dispatch needs onInit to have run first.
     */
    private RequestQueue requestQueue;

    // MSL requests held back until the MSL agent reports it is ready
    private List<BaseMslRequest> pendingMslRequests = Collections.synchronizedList(new ArrayList<BaseMslRequest>());

    private AgentReadyListener readyListener = new AgentReadyListener() {
        @Override
        public void onReady(Agent agent) {
            // Each parked request goes back through dispatch, which checks readiness again, and is
            // removed from the list after that call returns.
            Iterator<BaseMslRequest> it = pendingMslRequests.iterator();
            while (it.hasNext()) {
                dispatch(it.next());
                it.remove();
            }
        }

        @Override
        public void onFailed() {
            // On failure the parked requests are dropped and never sent.
            synchronized (pendingMslRequests) {
                pendingMslRequests.clear();
            }
        }
    };

    private final NetworkStack networkStack;

    @Override
    public final String getAgentName() {
        return "network";
    }

    @Override
    public final NetworkStack getNetworkStack() {
        return this.networkStack;
    }

    public WebClientAgent(PlatformClientContext context, String[] dependencies, NetworkStack networkStack) {
        super(context, dependencies);
        this.networkStack = networkStack;
    }

    @Override
    protected final void onInit() {
        // Registering here lets parked MSL requests be sent once MslAgent reports ready.
        serviceProvider.getAgentByClass(MslAgent.class).registerReadyListener(this.readyListener);
        serviceProvider.getAgentByClass(ConfigurationAgent.class);
        // With NoCache, Volley never answers from a cache; RoutingNetwork sees the start, response
        // and error of every request.
        this.requestQueue = this.networkStack.createRequestQueue(new NoCache(), new RoutingNetwork(this.appContext, new MslHttpStack(this.appContext, this.networkStack, 10000)), 4, "msl");
        this.requestQueue.start();
        setStatus(StatusCodes.OK);
    }

    @Override
    public final boolean dispatch(@Nullable NetflixDataRequest request) {
        boolean dispatched = false;
        // The lock on this agent lets only one dispatch call run at a time, including the calls
        // the ready listener makes.
        synchronized (this) {
            // A null request matches no branch and just returns false.
            if (request != null && (request instanceof BaseMslRequest)) {
                BaseMslRequest mslRequest = (BaseMslRequest) request;
                MslAgent msl = serviceProvider.getAgentByClass(MslAgent.class);
                if (msl.isReady()) {
                    msl.prepareRequest(mslRequest);
                    this.requestQueue.add(mslRequest);
                    dispatched = true;
                } else {
                    // Parked requests do not count as dispatched, so the caller gets false even
                    // though they may be sent later.
                    this.pendingMslRequests.add(mslRequest);
                }
            } else if (request instanceof VolleyWebClientRequest) {
                VolleyWebClientRequest webClientRequest = (VolleyWebClientRequest) request;
                if (!LogFilter.isSuppressed(webClientRequest.getClass().getSimpleName())) {
                    Object extra = webClientRequest.getPayload();
                    if (extra instanceof String) {
                        String text = (String) extra;
                    } else if (extra != null) {
                        extra.toString();
                    }
                }
                UserAgent userAgent = serviceProvider.getAgentByClass(UserAgent.class);
                // A credential provider is attached only when the request is not exempt and
                // UserAgent has a credential registry; otherwise the request is queued without
                // one.
                if (!(webClientRequest.isAuthorizationExempt() || userAgent == null || userAgent.getUserCredentialRegistry() == null)) {
                    webClientRequest.setCredentialProvider(new UserCredentialProvider(userAgent.getUserCredentialRegistry()));
                }
                ConfigurationAgent configurationAgent = serviceProvider.getAgentByClass(ConfigurationAgent.class);
                // Volley's DefaultRetryPolicy adds the current timeout times the multiplier on
                // each retry, so 10000 ms with a multiplier of 1.0 becomes 20000 ms for a retry;
                // DEFAULT_MAX_RETRIES sets how many retries happen.
                webClientRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
                webClientRequest.setConfigurationAgent(configurationAgent);
                ConfigurationAgent ca = serviceProvider.getAgentByClass(ConfigurationAgent.class);
                boolean ready = false;
                // Without an endpoint registry the request is neither queued nor parked, so
                // dispatch returns false and the request is not sent.
                if (ca.getEndpointRegistry() != null) {
                    webClientRequest.setEndpointRegistry(ca.getEndpointRegistry());
                    ready = true;
                }
                if (ready) {
                    this.requestQueue.add(webClientRequest);
                    dispatched = true;
                }
            } else if (request != null) {
                // Any other non-null request type is rejected with an exception instead of a false
                // return.
                throw new IllegalStateException("Not supported implementation of NetflixDataRequest:" + request.getClass().getSimpleName());
            }
        }
        return dispatched;
    }

    @Override
    public final void send(NetworkConfig request) {
        dispatch(request);
    }

    /** Volley opens a connection per request, so no connection outlives a network. */
    @Override
    public final void onNetworkChanged() {
    }
}
