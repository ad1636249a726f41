package com.netflix.nfgsdk.internal.storage;

import android.content.ContentValues;
import android.net.Uri;

import androidx.annotation.NonNull;

public abstract class AuthFailureError<T> extends Cache$Entry {
    private T value;

    public AuthFailureError(BuildConfig ngpStore, T value) {
        super(ngpStore);
        this.value = value;
    }

    // Pushes the encoded value to every discovered provider, one task per provider.
    private void updateAll() {
        String column = Cache();
        String encoded = BuildConfig(this.value);
        for (Uri uri : Cache$Entry()) {
            BuildConfig.execute(() -> updateRow(uri, column, encoded));
        }
    }

    private void updateRow(Uri uri, String column, String encoded) {
        ContentValues vals = new ContentValues();
        vals.put(column, encoded);
        try {
            CacheDispatcher().getContentResolver().update(uri, vals, null, null);
        } catch (Exception e) {
            // A failing provider must not stop the others from being updated.
        }
    }

    public final void BuildConfig() {
        BuildConfig.execute(() -> updateAll());
    }

    @NonNull
    protected abstract String Cache();

    protected abstract String BuildConfig(T value);
}
