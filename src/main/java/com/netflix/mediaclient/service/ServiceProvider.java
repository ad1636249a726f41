/*
 * Registry of agents by name and by class, built in one constructor pass. The constructor also
 * starts a background HandlerThread, creates an activity tracker and registers it for application
 * lifecycle callbacks, and creates the store API with this registry. The getters only return these
 * objects. Listener registration is forwarded to the first agent of a matching class.
 */
package com.netflix.mediaclient.service;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.android.app.ActivityTracker;
import com.netflix.mediaclient.android.app.DefaultActivityTracker;
import com.netflix.nfgsdk.events.SessionEvents;
import com.netflix.nfgsdk.internal.PlatformClientContext;
import com.netflix.nfgsdk.internal.storage.NgpStoreApi;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ServiceProvider implements AgentRegistry {
    private final Context appContext;
    private final DefaultActivityTracker activityTracker;
    private final NgpStoreApi storeApi;
    private final Map<String, Agent> agentsByName = new HashMap<>();
    /**
     * Started in the constructor and returned by getHandlerThread.
     */
    private HandlerThread handlerThread = new HandlerThread("nfagent");

    public ServiceProvider(@NonNull final PlatformClientContext context, @NonNull final Agent[] agents) {
        if (context == null) {
            throw new IllegalArgumentException("Game context can not be null!");
        }
        final Context androidApplicationContext = context.getContext();
        if (androidApplicationContext == null) {
            throw new IllegalArgumentException("Android application context can not be null!");
        }
        // The thread is running before the agents are indexed and before the store API receives
        // this registry.
        this.handlerThread.start();

        this.appContext = androidApplicationContext;
        // A later agent with the same name replaces an earlier one.
        for (final Agent agent : agents) {
            agentsByName.put(agent.getAgentName(), agent);
        }
        this.activityTracker = new DefaultActivityTracker(context);
        // This registry is passed in before the constructor finishes, when agentsByName is already
        // filled but the lifecycle callbacks are not yet registered.
        this.storeApi = NgpStoreApi.createNgpStoreApi(context, this);

        // The cast requires the application context to be an Application.
        final Application app = (Application) appContext.getApplicationContext();
        app.registerActivityLifecycleCallbacks(this.activityTracker);
    }

    @Override
    @NonNull
    public final ActivityTracker getActivityStateProvider() {
        // The same tracker object is also returned by getAppLifecycle and getSessionEvents.
        return activityTracker;
    }

    @Override
    @Nullable
    public final Agent getAgentByName(@NonNull final String agentName) {
        // The lookup is exact-case, and a null name gives null.
        return agentName != null ? agentsByName.get(agentName) : null;
    }

    @Override
    public final void registerAgentReadyListener(@NonNull final Class clazz, @NonNull final AgentReadyListener listener) {
        if(clazz == null){
           throw new IllegalStateException(" registerAgentReadyListener - clazz is null");
        }
        if(listener == null){
           throw new IllegalStateException(" registerAgentReadyListener - listener is null");
        }
        final Collection<Agent> agents = agentsByName.values();
        boolean found = false;
        // Only the first matching agent in HashMap order gets the listener, so when several agents
        // match a class, which one receives it is not fixed.
        for (final Agent agent : agents) {
            if (clazz.isInstance(agent)) {
                agent.getAgentName();
                agent.registerReadyListener(listener);
                found = true;
                break;
            }
        }
        if (!found) {
            throw new IllegalStateException("Agent is not supported: " + clazz.getSimpleName());
        }
    }

    @Override
    @NonNull
    public final NgpStoreApi getStoreApi() {
        return storeApi;
    }

    @Override
    @NonNull
    public final HandlerThread getHandlerThread() {
        return handlerThread;
    }

    /**
     * @return the first registered agent that is an instance of the given class, or null
     */
    @Override
    @Nullable
    public final <T> T getAgentByClass(@NonNull final Class<T> agentClazz) {
        final Collection<Agent> agents = agentsByName.values();
        Agent foundAgent = null;

        for (final Agent agent : agents) {
            if (agentClazz.isInstance(agent)) {
                foundAgent = agent;
                break;
            }
        }
        // Casting null returns null, which covers the case of no match.
        return agentClazz.cast(foundAgent);
    }

    @Override
    @NonNull
    public final ActivityTracker getAppLifecycle() {
        return activityTracker;
    }

    @Override
    @NonNull
    public final SessionEvents getSessionEvents() {
        return activityTracker;
    }

}
