/*
 * Holds the per-instance values that SDK components share: the app Context, a Gson, the creation
 * time, a random UUID token and an SdkUiImpl built around this context. All of them are set once
 * in the constructor, and the getters return them unchanged. Any failure during construction
 * propagates as the original throwable.
 */
package com.netflix.nfgsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.netflix.mediaclient.ui.api.SdkUiApi;
import com.netflix.mediaclient.ui.impl.SdkUiImpl;

import java.util.UUID;

public class GameAppContext implements PlatformClientContext {

    private final Context context;
    private final long startTimeMs;
    private final String token;
    @NonNull
    private final Gson gson;

    @NonNull
    private final SdkUiImpl sdkUi;

    public GameAppContext(@NonNull Context appContext, @NonNull Gson gson) {
        try {
            context = appContext;

            // A null appContext ends construction with this exception, which the catch below
            // rethrows unchanged.
            if (context == null) {
                throw new IllegalArgumentException("appContext can't be null");
            }

            // Wall-clock time taken once at construction, so every later getStartTimeMs call
            // returns the same value.
            startTimeMs = System.currentTimeMillis();

            // Names this SDK instance's session.
            this.token = UUID.randomUUID().toString();

            this.gson = gson;

            // This reference is passed out before the constructor finishes. It comes last, so
            // every other field is already set when SdkUiImpl receives it.
            sdkUi = new SdkUiImpl(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final long getStartTimeMs() {
        return this.startTimeMs;
    }

    @Override
    public final String getToken() {
        return this.token;
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public final Gson getGson() {
        return this.gson;
    }

    @Override
    public final SdkUiApi getSdkUi() {
        return this.sdkUi;
    }

    /**
     * The generic cast is erased, so the original throwable, checked or unchecked, propagates
     * unwrapped. It never returns; the return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
