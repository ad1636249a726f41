// Part of the stand-in for the maker's MSL core library: the entity authentication schemes.
package com.netflix.msl.a;

public final class ExecutorDelivery {
    public static final ExecutorDelivery AuthFailureError = new ExecutorDelivery("AuthFailureError");
    public static final ExecutorDelivery CacheDispatcher = new ExecutorDelivery("CacheDispatcher");
    public static final ExecutorDelivery BuildConfig = new ExecutorDelivery("BuildConfig");

    private final String name;

    ExecutorDelivery(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
