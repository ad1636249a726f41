/*
 * Saves three MSL store JSON strings in app preferences, under one key each for the ECC, RSA and
 * general store. Each getter returns null when nothing has been saved under its key, and each
 * setter overwrites the previous value.
 */
package com.netflix.mediaclient.service.msl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.mediaclient.util.PreferenceUtils;

final class StoreBackend implements com.netflix.msl.client.c.SessionData {
    private final Context context;

    StoreBackend(Context context) {
        this.context = context;
    }

    @Override
    @Nullable
    public final String Cache$Entry() {
        // Read back from the key that AuthFailureError(String) writes.
        return PreferenceUtils.getString(this.context, "nf_msl_ecc_store_json", null);
    }

    @Override
    public final void AuthFailureError(@NonNull String jsonStr) {
        PreferenceUtils.putString(this.context, "nf_msl_ecc_store_json", jsonStr);
    }

    @Override
    @Nullable
    public final String AuthFailureError() {
        // Read back from the key that CacheDispatcher(String) writes.
        return PreferenceUtils.getString(this.context, "nf_msl_rsa_store_json", null);
    }

    @Override
    public final void CacheDispatcher(@NonNull String jsonStr) {
        PreferenceUtils.putString(this.context, "nf_msl_rsa_store_json", jsonStr);
    }

    @Override
    @Nullable
    public final String Cache() {
        // Read back from the key that Cache(String) writes.
        return PreferenceUtils.getString(this.context, "nf_msl_store_json", null);
    }

    @Override
    public final void Cache(@NonNull String jsonStr) {
        PreferenceUtils.putString(this.context, "nf_msl_store_json", jsonStr);
    }
}
