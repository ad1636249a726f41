/*
 * Starts a set of service agents in dependency order on the main thread and reports one outcome to
 * registered callbacks. start() validates the dependency graph, arms a 90 s timeout and
 * initializes the root agents, all sharing one status dispatcher. A successful agent starts each
 * dependent whose onDependencyReady returns true, while an error starts the error agents and fails
 * the whole init. Only the first complete() call records the result, cancels the timeout and
 * notifies queued callbacks. Callbacks set after that receive the stored result at once, and a
 * successful completion also registers a connectivity receiver that forwards debounced changes to
 * the network agent.
 */
package com.netflix.mediaclient.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.util.CryptoSession;
import com.netflix.mediaclient.util.ThreadUtils;
import com.netflix.nfgsdk.internal.PlatformClientContext;
import com.netflix.nfgsdk.internal.SdkContextHolder;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

final class PlatformImpl implements NetflixPlatform {
  /**
   * Init deadline of 90 000 ms (90 s), posted on the main handler by start(); if it fires
   * first, initialization completes with INIT_SERVICE_TIMEOUT.
   */
  private long timeoutMs = 90000L;
  /**
   * Set by the first complete() call; start() and setInitCallback read it to treat init as
   * finished.
   */
  private final AtomicBoolean completed = new AtomicBoolean(false);
  /**
   * Holds NGP_PLATFORM_NOT_CREATED until complete() replaces it; it is read only after completed
   * is true.
   */
  private InitResult initResult = new InitResult(StatusCodes.NGP_PLATFORM_NOT_CREATED, null);
  /**
   * Stops a second start() from re-arming the timeout or re-initializing the root agents;
   * complete() clears it.
   */
  private final AtomicBoolean started = new AtomicBoolean(false);
  /**
   * Callbacks registered before completion; being a set, adding an equal callback twice still
   * yields one notification.
   */
  private final Set<PlatformInitCallback> callbacks = new HashSet<>();
  private final Handler mainHandler;
  private final DependencyGraph dependencyGraph;
  /**
   * Kept as one instance so that removeCallbacks in complete() matches the exact runnable that
   * start() posted.
   */
  private final Runnable timeoutRunnable = this::onTimeout;
  private final AgentRegistry serviceManager;
  /**
   * Shared by every agent's init, so each agent's result comes back here on the main thread.
   */
  private final StatusDispatcher initCallback = new StatusDispatcher() {
    @Override
    public void dispatch(Agent agent, Status status) {
      ThreadUtils.assertMainThread();
      if (status.isError()) {
        agent.getAgentName();
        status.getStatusCode();
        // On error, every error agent not yet initialized is started with this same dispatcher
        // before init is failed.
        Agent[] errorAgents = PlatformImpl.this.dependencyGraph
            .getErrorAgents();
        for (Agent errorAgent : errorAgents) {
          if (!errorAgent.isInitCalled()) {
            ((ServiceAgent) errorAgent).init(this);
          } else {
            errorAgent.getAgentName();
          }
        }
        // Fails init with reason "failedAgent=<name>" and keeps the failing agent in the
        // InitResult.
        PlatformImpl.this.complete(status,
            "failedAgent=" + agent.getAgentName(), agent);
        return;
      }
      TaggedLogger.debugWithArgs("nf_NetflixPlatformImpl",
          "Service agent successfully initiated: %s",
          agent.getAgentName());
      Agent[] dependents = PlatformImpl.this.dependencyGraph
          .getDependents(agent.getAgentName());
      // Success is checked only when a leaf agent finishes. Example: with A feeding B, A's success
      // starts B, and B's success finds no dependents, so allReady decides whether init completes
      // OK.
      if (dependents.length < 1) {
        TaggedLogger.debugWithArgs("nf_NetflixPlatformImpl",
            "No dependencies on service %s, check if we are done.",
            agent.getAgentName());
        if (PlatformImpl.this.dependencyGraph.allReady()) {
          PlatformImpl.this.complete(StatusCodes.OK,
              "", null);
          return;
        }
        return;
      }
      TaggedLogger.debugWithArgs("nf_NetflixPlatformImpl",
          "Service %s has %d services that depended on it.",
          agent.getAgentName(),
          dependents.length);
      for (Agent dependent : dependents) {
        // Called with the finished agent's name; a true result means the dependent can start now,
        // using the same dispatcher.
        if (dependent.onDependencyReady(agent.getAgentName())) {
          TaggedLogger.debugWithArgs("nf_NetflixPlatformImpl",
              "Service agent initialization started: %s",
              dependent.getAgentName());
          ((ServiceAgent) dependent).init(PlatformImpl.this.initCallback);
        }
      }
    }
  };
  /**
   * Debounces connectivity broadcasts: each one cancels the pending check and reposts it 1000 ms
   * later, so a burst of changes within 1 s leads to a single checkNetwork.
   */
  private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      TaggedLogger.debug("nf_NetflixPlatformImpl",
          "mNetworkChangeReceiver onReceive");
      PlatformImpl.this.mainHandler
          .removeCallbacks(PlatformImpl.this.networkChangeRunnable);
      PlatformImpl.this.mainHandler
          .postDelayed(PlatformImpl.this.networkChangeRunnable, 1000L);
    }
  };
  private final Runnable networkChangeRunnable = this::checkNetwork;
  private final PlatformClientContext platformContext;

  /**
   * Must run on the main thread. Both agent arrays get the registry before the graph is built, and
   * agentsToInitOnError may be null.
   */
  PlatformImpl(PlatformClientContext platformClientContext, Agent[] agents,
               Agent[] agentsToInitOnError) {
    ThreadUtils.assertMainThread();
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.platformContext = platformClientContext;
    // The registry is built only from agents; error agents are bound to it without being
    // registered in it.
    this.serviceManager = new ServiceProvider(this.platformContext, agents);
    bindAgents(agents);
    bindAgents(agentsToInitOnError);
    this.dependencyGraph = new DependencyGraph(agents, agentsToInitOnError);
    // Must be set before checkNetwork or complete() read InitResult.getClientContext().
    InitResult.setClientContext(this.platformContext);
    SdkContextHolder.Companion
        .initialize(platformClientContext.getContext());
  }

  private void onTimeout() {
    complete(StatusCodes.INIT_SERVICE_TIMEOUT, "timeout", null);
  }

  private void bindAgents(Agent[] agents) {
    // A null array is skipped; each element is cast to ServiceAgent.
    if (agents == null) {
      return;
    }
    for (Agent agent : agents) {
      ((ServiceAgent) agent).setServiceProvider(this.serviceManager);
    }
  }

  /**
   * Runs on the main handler after the debounce; if the network agent is not ready yet, the change
   * is dropped.
   */
  private void checkNetwork() {
    // The network type is resolved here but not used further.
    CryptoSession.NetworkType netType;
    NetworkInfo activeNetworkInfo = CryptoSession
        .getNetworkInfo(
            InitResult.getClientContext().getContext());
    if (activeNetworkInfo != null) {
      switch (activeNetworkInfo.getType()) {
        case ConnectivityManager.TYPE_MOBILE:
          netType = CryptoSession.NetworkType.mobile;
          break;
        case ConnectivityManager.TYPE_WIFI:
          netType = CryptoSession.NetworkType.wifi;
          break;
        case ConnectivityManager.TYPE_ETHERNET:
          netType = CryptoSession.NetworkType.wired;
          break;
        default:
          netType = CryptoSession.NetworkType.mobile;
          break;
      }
    }
    com.netflix.mediaclient.service.network.NetworkAgent networkStateManager = this.serviceManager
        .getAgentByClass(
            com.netflix.mediaclient.service.network.NetworkAgent.class);
    if (networkStateManager.isReady()) {
      networkStateManager.onNetworkChanged();
    }
  }

  /**
   * Reached from the timeout, an agent error or overall success, all on the main thread.
   */
  private synchronized void complete(com.netflix.mediaclient.android.app.Status status,
                                     String reason, Agent agent) {
    ThreadUtils.assertMainThread();
    // Cleared on every completion, but start() still returns early once completed is set.
    this.started.set(false);
    // The receiver is registered before the completed check, so this step runs on every successful
    // call.
    if (status.isSuccess()) {
      PlatformClientContext platformClientContext = InitResult.getClientContext();
      Objects.requireNonNull(platformClientContext);
      platformClientContext.getContext().registerReceiver(this.networkReceiver,
          new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    // Only the first caller records the result. For example, if the timeout fires first, a later
    // agent success returns here.
    if (this.completed.getAndSet(true)) {
      return;
    }
    this.initResult = new InitResult(status, agent);
    this.mainHandler.removeCallbacks(this.timeoutRunnable);
    // Notified only after initResult is stored.
    notifyCallbacks(status);
    DebugReporter.reportInit(this.platformContext.getContext(),
        status);
  }

  private void notifyCallbacks(com.netflix.mediaclient.android.app.Status status) {
    // Each queued callback gets exactly one of onUserAgentReady or onInitFailed; the set is then
    // emptied so none is called twice.
    for (PlatformInitCallback runnable : this.callbacks) {
      if (status.isSuccess()) {
        // On success, each callback gets the UserAgent looked up from the registry.
        runnable.onUserAgentReady(this.serviceManager.getAgentByClass(UserAgent.class));
      } else {
        runnable.onInitFailed(status);
      }
    }
    this.callbacks.clear();
  }

  @Override
  public final synchronized void start() {
    // A second call while init is running returns here, and once init has completed, start() does
    // nothing.
    if (this.started.getAndSet(true)) {
      return;
    }
    if (this.completed.get()) {
      return;
    }
    // The graph is checked before the timeout is armed and the root agents are started.
    this.dependencyGraph.validateDependencies();
    this.dependencyGraph.validateErrorAgents();
    this.mainHandler.postDelayed(this.timeoutRunnable, this.timeoutMs);
    // Only root agents are started directly; every other agent is started through the dispatcher's
    // dependency chain.
    for (Agent agent : this.dependencyGraph.getRootAgents()) {
      ((ServiceAgent) agent).init(this.initCallback);
    }
  }

  @Override
  public final AgentRegistry getServiceRegistry() {
    return this.serviceManager;
  }

  @Override
  public final synchronized void setInitCallback(@NonNull PlatformInitCallback onNetflixPlatformCallback) {
    // Dereferences the argument so that a null callback throws NullPointerException before any
    // state changes.
    onNetflixPlatformCallback.hashCode();
    if (this.completed.get()) {
      // After completion the callback runs synchronously with the stored status; before completion
      // it is queued for notifyCallbacks.
      if (this.initResult.status.isSuccess()) {
        onNetflixPlatformCallback
            .onUserAgentReady(this.serviceManager.getAgentByClass(UserAgent.class));
      } else {
        onNetflixPlatformCallback.onInitFailed(this.initResult.status);
      }
    } else {
      this.callbacks.add(onNetflixPlatformCallback);
    }
  }

  public final <T extends Agent> void addAgentListener(@NonNull Class<T> cls,
                                                       @NonNull AgentReadyListener<T> agentReadyListener) {
    // Main-thread only; the listener is handed to the registry, which owns its notification.
    ThreadUtils.assertMainThread();
    this.serviceManager.registerAgentReadyListener(cls, agentReadyListener);
  }
}
