package com.netflix.mediaclient.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The endpoint paths whose requests go to an overriding server route.
 */
public final class EndpointOverrides {
    private static final Set<String> OVERRIDDEN = ConcurrentHashMap.newKeySet();

    private EndpointOverrides() {
    }

    public static void override(String path) {
        OVERRIDDEN.add(path);
    }

    public static boolean isOverridden(String path) {
        return OVERRIDDEN.contains(path);
    }
}
