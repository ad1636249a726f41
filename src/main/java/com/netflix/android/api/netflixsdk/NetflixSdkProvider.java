/*
 * Builds the SDK component provider once and hands out the same instance afterwards. The first
 * call looks up NetflixGameSdk's public constructor that takes a Context and invokes it
 * reflectively with the given application context. The result is kept in a static field that later
 * calls return directly. The method is synchronized, so concurrent first calls create only one
 * instance.
 */
package com.netflix.android.api.netflixsdk;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.netflix.android.api.common.NetflixSdkComponents;
import com.netflix.nfgsdk.sdkimpl.NetflixGameSdk;

import java.lang.reflect.Constructor;

/**
 * Entry point for getting the Netflix SDK components.
 */
public final class NetflixSdkProvider {
    private static final String NETFLIX_GAME_SDK_IMPL_CLASS =
            "com.netflix.nfgsdk.sdkimpl.NetflixGameSdk";
    private static final String TAG = "NetflixSdkBuilder";

    private NetflixSdkProvider() {}

    /**
     * Null until the first successful creation and never cleared afterwards, so the Context passed
     * to later calls is ignored.
     */
    private static NetflixSdkComponents sSdkComponentProvider = null;

    /**
     * Returns the cached component provider, creating it through the
     * NetflixGameSdk(Context) constructor on first use.
     * @param applicationContext Android application context.
     * @return Interface component provider.
     */
    @SuppressWarnings("unchecked")
    public static synchronized NetflixSdkComponents
    createNetflixSdkComponentProvider(@NonNull Context applicationContext) {
        if (sSdkComponentProvider != null) {
            return sSdkComponentProvider;
        }

        Class targetSdkClass;

        targetSdkClass = NetflixGameSdk.class;

        Log.i(TAG, "init sdkComponentProvider got class " + targetSdkClass);

        Constructor<NetflixGameSdk> build;
        try {
            // getConstructor finds only public constructors, so a missing or non-public
            // NetflixGameSdk(Context) ends here.
            build = targetSdkClass.getConstructor(Context.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("can't find constructor for NetflixGameSdk");
        }
        try {
            // If the constructor throws, the field stays null and the next call retries creation.
            sSdkComponentProvider = build.newInstance(applicationContext) ;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return sSdkComponentProvider;
    }
}
