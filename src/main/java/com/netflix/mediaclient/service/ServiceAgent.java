/*
 * Base for agents that initialize in the background and report readiness. init runs once on the
 * main thread and starts startInit on a BackgroundTask, and startInit calls the subclass's onInit.
 * setStatus records a result, posts it to the StatusDispatcher, and releases the waiting
 * listeners. registerReadyListener either answers at once through a posted callback or queues the
 * listener until setStatus. onDependencyReady records each dependency's readiness in agentStates,
 * and the state-changing methods hold the instance lock.
 */
package com.netflix.mediaclient.service;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.android.app.BackgroundTask;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.config.NetworkConfig;
import com.netflix.mediaclient.service.network.NetworkAgent;
import com.netflix.mediaclient.service.network.NetworkService;
import com.netflix.mediaclient.util.ThreadUtils;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ServiceAgent implements Agent {
    /**
     * A Handler created without a Looper binds to the looper of the constructing thread, so every
     * posted callback runs on that thread.
     */
    public final Handler handler = new Handler();

    /**
     * Set once by init and never reset.
     */
    private boolean initCalled;
    private String[] dependencies;
    private Status status;
    /**
     * Readiness of each dependency, keyed by the dependency's agent name.
     */
    private Map<String, Boolean> agentStates = new HashMap<>();
    /**
     * Listeners waiting for this agent to either become ready or fail.
     */
    private List<AgentReadyListener> readyListeners = Collections.synchronizedList(new ArrayList<AgentReadyListener>());
    public AgentRegistry serviceProvider;
    public PlatformClientContext clientContext;
    public Context appContext;
    protected final String packageName;
    /**
     * Null until init runs, so a setStatus call before init skips dispatch.
     */
    private StatusDispatcher dispatcher;
    private long initStartTime;

    public ServiceAgent(@NonNull final PlatformClientContext clientContext, @Nullable final String[] dependencies) {
        if (clientContext == null) {
            throw new IllegalArgumentException("Client context can not be null!");
        }
        this.clientContext = clientContext;
        this.appContext = clientContext.getContext();
        this.dependencies = dependencies;
        this.packageName = clientContext.getContext().getPackageName();
        // every dependency starts out as not ready
        if (dependencies != null) {
            for (int i = 0, count = dependencies.length; i < count; i++) {
                // Duplicate dependency names collapse into one entry.
                this.agentStates.put(dependencies[i], false);
            }
        }
    }

    @Override
    @NonNull
    public final PlatformClientContext getPlatformClientContext() {
        return clientContext;
    }

    @Override
    public final String[] getDependencies() {
        return dependencies;
    }

    /**
     * Stores the result of the initialization, reports it to the dispatcher and notifies
     * all pending ready listeners.
     */
    public final synchronized void setStatus(final Status status) {
        this.status = status;
        // The status must not be null, because it is read here.
        this.status.getStatusCode().getValue();
        System.currentTimeMillis();
        if (dispatcher != null) {
            // Dispatch is posted, so it runs on the handler's thread after this method returns.
            handler.post(() -> dispatchStatus(status));
        }
        // A status that is neither success nor error throws, but only when at least one listener
        // is waiting.
        for (final AgentReadyListener readyListener : readyListeners) {
            if (isReady()) {
                handler.post(() -> notifyListener(readyListener));
            } else {
                if (!hasFailed()) {
                    throw new IllegalArgumentException("Invalid state!");
                }
                handler.post(() -> readyListener.onFailed());
            }
        }
        // Clearing means each queued listener is answered once. Listeners that arrive later are
        // answered directly by registerReadyListener.
        readyListeners.clear();
    }

    @Override
    public final synchronized void registerReadyListener(@NonNull final AgentReadyListener listener) {
        // The answer is always posted and never called inline, so the listener runs after this
        // method returns.
        if (isReady()) {
            handler.post(() -> notifyReady(listener));
        } else if (hasFailed()) {
            handler.post(() -> listener.onFailed());
        } else {
            readyListeners.add(listener);
        }
    }

    private void notifyReady(@NonNull final AgentReadyListener listener) {
        listener.onReady(this);
    }

    @Override
    public final synchronized boolean isReady() {
        return status != null && status.isSuccess();
    }

    /**
     * Must run on the main thread. A second call returns without
     * starting initialization again.
     */
    public final synchronized void init(final StatusDispatcher dispatcher) {
        ThreadUtils.assertMainThread();
        if (initCalled) {
            new IllegalStateException(getClass().getSimpleName() + " init already called!");
            return;
        }
        initCalled = true;
        this.dispatcher = dispatcher;
        // onInit therefore runs off the main thread.
        new BackgroundTask().execute(() -> startInit());
    }

    @Override
    public final boolean isInitCalled() {
        return initCalled;
    }

    /**
     * Agent specific initialization, started by init.
     */
    protected abstract void onInit();

    /**
     * Runs onInit and marks the agent as failed if it throws.
     */
    private void startInit() {
        initStartTime = System.currentTimeMillis();
        try {
            // Any Throwable, including an Error, becomes INTERNAL_ERROR. A normal return sets no
            // status here.
            onInit();
        } catch (final Throwable t) {
            getAgentName();
            setStatus(StatusCodes.INTERNAL_ERROR);
        }
    }

    private void notifyListener(final AgentReadyListener readyListener) {
        readyListener.onReady(this);
    }

    private void dispatchStatus(final Status status) {
        dispatcher.dispatch(this, status);
    }

    /**
     * Marks the named dependency as ready.
     *
     * @param agentName name of a dependency of this agent
     * @return true if all dependencies are ready
     */
    @Override
    public final synchronized boolean onDependencyReady(@NonNull final String agentName) {
        boolean found = false;
        // The name must match a declared dependency exactly and must differ from this agent's own
        // name, compared ignoring case. Otherwise it throws, and so does null.
        if (agentName != null && !agentName.equalsIgnoreCase(getAgentName())) {
            if (dependencies != null) {
                for (String dependency : dependencies) {
                    if (agentName.equals(dependency)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (!found) {
            throw new IllegalArgumentException(agentName + " is not dependency of service agent: " + getClass().getSimpleName());
        }
        // With dependencies {"A","B"}, the call for "A" returns false and the later call for "B"
        // returns true. Repeating a name sets it to true again.
        agentStates.put(agentName, true);
        return allDependenciesReady();
    }

    /**
     * @return true if a status has been set and it is an error
     */
    private synchronized boolean hasFailed() {
        return status != null && status.isError();
    }

    /**
     * @return true if the agent has no dependencies or all of them are ready
     */
    private synchronized boolean allDependenciesReady() {
        if (dependencies != null && dependencies.length > 0) {
            // One value is kept per distinct dependency name, so the loop covers each dependency
            // once.
            for (Boolean value : agentStates.values()) {
                if (value != null && value) {
                    continue;
                }
                getAgentName();
                return false;
            }
            getAgentName();
            return true;
        }
        return true;
    }

    public void setServiceProvider(AgentRegistry serviceProviderImpl) {
        this.serviceProvider = serviceProviderImpl;
    }

    @NonNull
    public final Context getContext() {
        return appContext;
    }

    /**
     * Hands the request to the registered NetworkAgent.
     */
    protected final void sendRequest(@NonNull final NetworkConfig request) {
        // serviceProvider must be set through setServiceProvider before this is called. The lookup
        // takes the first NetworkAgent instance that it finds.
        final NetworkService service = serviceProvider.getAgentByClass(NetworkAgent.class);
        if (service == null) {
            throw new IllegalStateException("NetworkAgent not found!");
        }
        service.send(request);
    }

}
