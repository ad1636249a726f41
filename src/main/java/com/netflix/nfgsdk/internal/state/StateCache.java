package com.netflix.nfgsdk.internal.state;

/**
 * An agent that caches state of the signed-in user; the user agent clears it on logout when the
 * platform holds one.
 */
public interface StateCache {
    void clear();
}
