package com.netflix.nfgsdk.internal.storage;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * A task run on a store's thread pool, over the providers the store finds.
 */
public abstract class Cache$Entry {
    private final BuildConfig store;
    protected final ExecutorService BuildConfig;

    public Cache$Entry(BuildConfig store) {
        this.store = store;
        this.BuildConfig = store.AuthFailureError;
    }

    protected final List<Uri> Cache$Entry() {
        return store.Cache$Entry();
    }

    protected final Context CacheDispatcher() {
        return store.BuildConfig.getContext();
    }
}
