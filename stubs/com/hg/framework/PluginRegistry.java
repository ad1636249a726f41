// Stand-in for the game engine's host framework (com.hg.framework): it keeps the plug-ins' listeners and hands
// them the key, motion and lifecycle events that the host's activity gives it.
package com.hg.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class PluginRegistry {

    private static final List<IInputListener> inputListeners = new ArrayList<>();
    private static final List<IActivityLifecycleListener> lifecycleListeners = new ArrayList<>();

    private PluginRegistry() {
    }

    public static synchronized void registerInputListener(IInputListener listener) {
        inputListeners.add(listener);
    }

    public static synchronized void unregisterInputListener(IInputListener listener) {
        inputListeners.remove(listener);
    }

    public static synchronized void registerActivityLifecycleListener(IActivityLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public static synchronized void unregisterActivityLifecycleListener(IActivityLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /** Hands an input event to every registered input listener, e.g. {@code l -> l.onKeyDown(code, event)}. */
    public static void dispatchInput(Consumer<IInputListener> event) {
        List<IInputListener> listeners;
        synchronized (PluginRegistry.class) {
            listeners = new ArrayList<>(inputListeners);
        }
        listeners.forEach(event);
    }

    /** Hands a lifecycle event to every registered listener, e.g. {@code IActivityLifecycleListener::onPause}. */
    public static void dispatchLifecycle(Consumer<IActivityLifecycleListener> event) {
        List<IActivityLifecycleListener> listeners;
        synchronized (PluginRegistry.class) {
            listeners = new ArrayList<>(lifecycleListeners);
        }
        listeners.forEach(event);
    }
}
