package com.netflix.nfgsdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.netflix.mediaclient.ui.api.SdkUiApi;

/**
 * This interface is the game application context which is used by components within
 * the SDK.
 *
 */
public interface PlatformClientContext {

    /**
     * Retrieve start time of the SDK
     * @return start time of the SDK
     */
    long getStartTimeMs();


    /**
     * retrieve token
     * @return token
     */
    @NonNull
    String getToken();

    /**
     * Retrieve the app context.
     *
     * @return app context
     */
    @NonNull
    Context getContext();

    /**
     * Retrieve the application's {@link Gson}
     *
     * @return {@link Gson}
     */
    @NonNull
    Gson getGson();

    /**
     * @return UI sdk api
     */
    @NonNull
    SdkUiApi getSdkUi();
}
