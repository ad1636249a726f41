/*
 * Keeps a flat map of callbacks and one map per owner, both reached through the single INSTANCE.
 * register gives an owner an empty map if it has none, and unregister drops the owner's map and
 * removes each of that map's callbacks from the flat map.
 */
package com.netflix.mediaclient.callback;

import com.netflix.mediaclient.service.user.UserAgentCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps callbacks grouped by the {@link CallbackOwner} that registered them.
 */
public final class CallbackRegistry {
    public static CallbackRegistry INSTANCE = new CallbackRegistry();
    private final Map<UserAgentCallback, UserAgentCallback> callbacks = new HashMap<UserAgentCallback, UserAgentCallback>();
    private final Map<CallbackOwner, Map<UserAgentCallback, UserAgentCallback>> callbacksByKey = new HashMap<CallbackOwner, Map<UserAgentCallback, UserAgentCallback>>();

    /**
     * Private constructor, so other classes can only use INSTANCE.
     */
    private CallbackRegistry() {
    }

    public final void register(CallbackOwner owner) {
        Map<UserAgentCallback, UserAgentCallback> callbacksByUserAgentCallback = this.callbacksByKey.get(owner);
        // A repeated register keeps the owner's existing map and its entries instead of replacing
        // them.
        if (callbacksByUserAgentCallback == null) {
            this.callbacksByKey.put(owner, new HashMap<UserAgentCallback, UserAgentCallback>());
        }
    }

    public final void unregister(CallbackOwner owner) {
        Map<UserAgentCallback, UserAgentCallback> callbacksByUserAgentCallback = this.callbacksByKey.remove(owner);
        // For an owner that was never registered, or was already removed, this is a no-op.
        if (callbacksByUserAgentCallback != null) {
            Iterator<UserAgentCallback> keys = callbacksByUserAgentCallback.keySet().iterator();
            while (keys.hasNext()) {
                this.callbacks.remove(keys.next());
            }
        }
    }
}
