package com.netflix.mediaclient.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioTrack;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.util.CryptoSession;
import com.netflix.mediaclient.util.ThreadUtils;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

final class PlatformImpl implements NetflixPlatform {
  /**
   * Init deadline of 90 000 ms (90 s), posted on the main handler by initialize(); if it fires
   * first, initialization completes with INIT_SERVICE_TIMEOUT.
   */
  private long timeoutMs = 90000L;
  /**
   * One-shot latch: the first complete() wins, and any later result is dropped.
   */
  private final AtomicBoolean completed = new AtomicBoolean(false);
  private InitResult initResult = new InitResult(StatusCodes.NGP_PLATFORM_NOT_CREATED, null);
  private final AtomicBoolean started = new AtomicBoolean(false);
  private final Set<PlatformCallback> callbacks = new HashSet<>();
  private final Handler mainHandler;
  private final Handler workerHandler;
  private final AgentDependencyGraph dependencyGraph;
  private final Runnable timeoutRunnable = this::onTimeout;
  private final AgentManager serviceManager;
  private final AgentInitListener initCallback = new AgentInitListener() {
    @Override
    public void onAgentInitialized(Agent agent, Status status) {
      ThreadUtils.checkThread();
      // On failure, agents not yet started are still started with this listener, then the whole
      // platform completes with the failing agent's status.
      if (status.isError()) {
        agent.getName();
        status.getCode();
        Agent[] pendingDeps = PlatformImpl.this.dependencyGraph
            .getAllAgents();
        for (Agent agent2 : pendingDeps) {
          if (!agent2.isInitStarted()) {
            ((ServiceAgent) agent2).init(this);
          } else {
            agent2.getName();
          }
        }
        PlatformImpl.this.complete(status,
            "failedAgent=" + agent.getName(), agent);
        return;
      }
      com.netflix.mediaclient.platform.TaggedLogger.debugWithArgs("nf_NetflixPlatformImpl",
          "Service agent successfully initiated: %s",
          agent.getName());
      Agent[] dependents = PlatformImpl.this.dependencyGraph
          .getDependents(agent.getName());
      // A leaf agent finishing doesn't end init by itself; success is reported only once the whole
      // graph is complete.
      if (dependents.length < 1) {
        com.netflix.mediaclient.platform.TaggedLogger.debugWithArgs("nf_NetflixPlatformImpl",
            "No dependencies on service %s, check if we are done.",
            agent.getName());
        if (PlatformImpl.this.dependencyGraph.isComplete()) {
          PlatformImpl.this.complete(StatusCodes.OK,
              "", null);
          return;
        }
        return;
      }
      com.netflix.mediaclient.platform.TaggedLogger.debugWithArgs("nf_NetflixPlatformImpl",
          "Service %s has %d services that depended on it.",
          agent.getName(),
          Integer.valueOf(dependents.length));
      for (Agent agent3 : dependents) {
        // Only dependents for which onDependencyReady returns true start here; the rest wait for
        // another dependency's callback.
        if (agent3.onDependencyReady(agent.getName())) {
          com.netflix.mediaclient.platform.TaggedLogger.debugWithArgs("nf_NetflixPlatformImpl",
              "Service agent initialization started: %s",
              agent3.getName());
          ((ServiceAgent) agent3).init(PlatformImpl.this.initCallback);
        }
      }
    }
  };
  private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      com.netflix.mediaclient.platform.TaggedLogger.debug("nf_NetflixPlatformImpl",
          "mNetworkChangeReceiver onReceive");
      // Debounce: each broadcast cancels the pending check and reschedules it, so a burst yields
      // one checkNetwork 1000 ms after the last event.
      PlatformImpl.mainHandler(PlatformImpl.this)
          .removeCallbacks(PlatformImpl.this.networkChangeRunnable);
      PlatformImpl.mainHandler(PlatformImpl.this)
          .postDelayed(PlatformImpl.this.networkChangeRunnable, 1000L);
    }
  };
  private final Runnable networkChangeRunnable = this::checkNetwork;
  private final PlatformClientContext platformContext;

  static Handler mainHandler(PlatformImpl platformImpl) {
    return platformImpl.mainHandler;
  }

  PlatformImpl(PlatformClientContext platformClientContext, Agent[] agentArr,
               Agent[] agentArr2) {
    ThreadUtils.checkThread();
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.platformContext = platformClientContext;
    this.serviceManager = new AgentManagerImpl(this.platformContext, agentArr);
    // The second array may be null; bindAgents skips null arrays.
    bindAgents(agentArr);
    bindAgents(agentArr2);
    this.dependencyGraph = new AgentDependencyGraph(agentArr, agentArr2);
    // Must be set before checkNetwork or complete() read InitResult.getContext().
    InitResult.setContext(this.platformContext);
    this.workerHandler = new Handler(this.serviceManager.getWorkerThread().getLooper());
    // Runs on the agent manager's worker thread 3000 ms after construction, whether or not
    // initialize() has been called.
    this.workerHandler.postDelayed(() -> runDeferredHooks(platformClientContext), 3000L);
    com.netflix.mediaclient.util.ContextHolder
        .init(platformClientContext.getContext());
  }

  private void onTimeout() {
    complete(StatusCodes.INIT_SERVICE_TIMEOUT, "timeout", null);
  }

  private void bindAgents(Agent[] agentArr) {
    if (agentArr == null) {
      return;
    }
    for (Agent agent : agentArr) {
      ((ServiceAgent) agent).setAgentManager(this.serviceManager);
    }
  }

  private void checkNetwork() {
    // The network type is resolved here but not used further.
    CryptoSession.NetworkType netType;
    NetworkInfo activeNetworkInfo = CryptoSession
        .getNetworkInfo(
            InitResult.getContext().getContext());
    if (activeNetworkInfo != null) {
      switch (activeNetworkInfo.getType()) {
        case 0:
          netType = CryptoSession.NetworkType.mobile;
          break;
        case 1:
          netType = CryptoSession.NetworkType.wifi;
          break;
        case 9:
          netType = CryptoSession.NetworkType.wired;
          break;
        default:
          netType = CryptoSession.NetworkType.mobile;
          break;
      }
    }
    com.netflix.mediaclient.service.network.NetworkAgent networkStateManager = this.serviceManager
        .getAgent(
            com.netflix.mediaclient.service.network.NetworkAgent.class);
    // Network changes are forwarded only once the network agent reports ready.
    if (networkStateManager.isReady()) {
      networkStateManager.onNetworkChanged();
    }
  }

  private synchronized void complete(com.netflix.mediaclient.android.app.Status status,
                                     String str, Agent agent) {
    ThreadUtils.checkThread();
    // Cleared on every completion, but initialize() still returns early once completed is set.
    this.started.set(false);
    if (status.isSuccess()) {
      PlatformClientContext platformClientContext = InitResult.getContext();
      Objects.requireNonNull(platformClientContext);
      platformClientContext.getContext().registerReceiver(this.networkReceiver,
          new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
    if (this.completed.getAndSet(true)) {
      return;
    }
    // Stored before callbacks run so that addCallback made after this point answers from this
    // result.
    this.initResult = new InitResult(status, agent);
    this.mainHandler.removeCallbacks(this.timeoutRunnable);
    notifyCallbacks(status);
    DebugReporter reporter = DebugReporter.INSTANCE;
    DebugReporter.report(this.platformContext.getContext(),
        status);
  }

  private void notifyCallbacks(com.netflix.mediaclient.android.app.Status status) {
    // Each queued callback gets exactly one of onReady or onError; the set is then emptied so none
    // is called twice.
    for (PlatformCallback runnable : this.callbacks) {
      if (status.isSuccess()) {
        runnable.onReady(this.serviceManager.getAgent(UserAgent.class));
      } else {
        runnable.onError(status);
      }
    }
    this.callbacks.clear();
  }

  // Calls two static hooks of a class resolved at runtime, passing the application context.
  private static void runDeferredHooks(PlatformClientContext platformClientContext) {
    try {
      Context firstContext = platformClientContext.getContext();
      try {
        Object[] args = {firstContext};
        char c = (char) Color.green(0);
        float minVolume = AudioTrack.getMinVolume();
        ((Class) com.netflix.mediaclient.reflect.ClassTable.lookup(c,
            50 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), 31 - View.MeasureSpec.getMode(0)))
            .getMethod("Cache", Context.class).invoke(null, args);
      } catch (Throwable e) {
        // Reflective invoke wraps exceptions from the target in InvocationTargetException; the
        // cause is rethrown so callers see the original error.
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
      Context secondContext = platformClientContext.getContext();
      try {
        Object[] args = {secondContext};
        ((Class) com.netflix.mediaclient.reflect.ClassTable.lookup((char) TextUtils.getOffsetAfter("",
            0), 49 - TextUtils.lastIndexOf("", '0', 0), View.resolveSize(0, 0) + 31))
            .getMethod("CacheDispatcher", Context.class).invoke(null, args);
        return;
      } catch (Throwable e) {
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
    } catch (Throwable undeclared) {
      // rethrow never returns normally; its return type only lets the caller write throw so the
      // compiler sees the branch end.
      throw rethrow(undeclared);
    }
  }

  @Override
  public final synchronized void initialize() {
    // Repeated calls are no-ops while a run is in progress or after it has completed.
    if (this.started.getAndSet(true)) {
      return;
    }
    if (this.completed.get()) {
      return;
    }
    // The graph is rebuilt before the timeout is armed and the root agents are started.
    this.dependencyGraph.reset();
    this.dependencyGraph.build();
    this.mainHandler.postDelayed(this.timeoutRunnable, this.timeoutMs);
    for (Agent agent : this.dependencyGraph.getRootAgents()) {
      ((ServiceAgent) agent).init(this.initCallback);
    }
  }

  @Override
  public final AgentManager getAgentManager() {
    return this.serviceManager;
  }

  @Override
  public final void addCallback(@NonNull PlatformCallback onNetflixPlatformCallback) {
    // Throws NullPointerException for a null callback before anything is stored.
    onNetflixPlatformCallback.hashCode();
    // After completion the callback runs at once on the calling thread; before, it is queued until
    // complete().
    if (this.completed.get()) {
      if (this.initResult.status.isSuccess()) {
        onNetflixPlatformCallback
            .onReady(this.serviceManager.getAgent(UserAgent.class));
      } else {
        onNetflixPlatformCallback.onError(this.initResult.status);
      }
    } else {
      this.callbacks.add(onNetflixPlatformCallback);
    }
  }

  public final <T extends Agent> void addAgentListener(@NonNull Class<T> cls,
                                                       @NonNull AgentReadyListener<T> agentReadyListener) {
    ThreadUtils.checkThread();
    this.serviceManager.addAgentReadyListener(cls, agentReadyListener);
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
