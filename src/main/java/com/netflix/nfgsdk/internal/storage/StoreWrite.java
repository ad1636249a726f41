package com.netflix.nfgsdk.internal.storage;

import android.content.ContentValues;
import android.net.Uri;

import androidx.annotation.NonNull;

public abstract class StoreWrite<T> extends StoreTask {
    private T value;

    public StoreWrite(NgpStoreBase ngpStore, T value) {
        super(ngpStore);
        this.value = value;
    }

    // Pushes the encoded value to every discovered provider, one task per provider.
    private void updateAll() {
        String column = column();
        String encoded = encode(this.value);
        for (Uri uri : providerUris()) {
            executor.execute(() -> updateRow(uri, column, encoded));
        }
    }

    private void updateRow(Uri uri, String column, String encoded) {
        ContentValues vals = new ContentValues();
        vals.put(column, encoded);
        try {
            context().getContentResolver().update(uri, vals, null, null);
        } catch (Exception e) {
            // A failing provider must not stop the others from being updated.
        }
    }

    public final void write() {
        executor.execute(() -> updateAll());
    }

    @NonNull
    protected abstract String column();

    protected abstract String encode(T value);
}
