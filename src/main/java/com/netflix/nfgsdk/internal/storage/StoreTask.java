package com.netflix.nfgsdk.internal.storage;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * A task run on a store's thread pool, over the providers the store finds.
 */
public abstract class StoreTask {
    private final NgpStoreBase store;
    protected final ExecutorService executor;

    public StoreTask(NgpStoreBase store) {
        this.store = store;
        this.executor = store.executor;
    }

    protected final List<Uri> providerUris() {
        return store.findProviderUris();
    }

    protected final Context context() {
        return store.clientContext.getContext();
    }
}
