/*
 * Bridges the game's native layer and the Netflix SDK through static state. init clears the cached
 * profile, then on the UI thread creates the SDK components, registers one event handler and asks
 * the SDK to check authentication. The handler stores the current profile from each user-state
 * change. It fires native callbacks on login, on a profile switch and on menu visibility changes,
 * using id/data pairs that native code registers beforehand. The getters read fields of the cached
 * profile, and every SDK call is posted to the activity's UI thread.
 */
package com.prirelix;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.NativeMessageHandler;
import com.netflix.android.api.common.NetflixSdkComponents;
import com.netflix.android.api.events.NetflixSdkEventHandler;
import com.netflix.android.api.netflixsdk.Locale;
import com.netflix.android.api.netflixsdk.NetflixProfile;
import com.netflix.android.api.netflixsdk.NetflixSdkProvider;
import com.netflix.android.api.netflixsdk.NetflixSdkState;

import java.util.Objects;
import java.util.function.Function;

public class NetflixSDKWrapper
{
    /**
     * Id and data pair passed back unchanged to NativeMessageHandler.fireNativeCallback; every
     * fire here sends an empty payload string.
     */
    private static class NativeCallback
    {
        public NativeCallback(int callbackId, int callbackData)
        {
            this.callbackId = callbackId;
            this.callbackData = callbackData;
        }

        public int callbackId;
        public int callbackData;
    }

    /**
     * Filled lazily by getSdkComponents, which is only ever called from tasks posted with
     * runOnUiThread.
     */
    private static NetflixSdkComponents sdkComponents;
    /**
     * Written only by init (to null) and by handleUserStateChange; null means no signed-in
     * profile.
     */
    private static NetflixProfile activeProfile;

    /**
     * Each register method replaces the previous pair; an event whose callback was never
     * registered fires nothing.
     */
    private static NativeCallback userLoginCallback;
    private static NativeCallback uiVisibleCallback;
    private static NativeCallback uiHiddenCallback;

    private static final NetflixSdkEventHandler sdkEventHandler = new NetflixSdkEventHandler()
    {
        @Override
        public void onUserStateChange(@NonNull NetflixSdkState sdkState)
        {
            Log.i("NetflixSDKWrapper", "onSuccess sdkState=" + sdkState);
            handleUserStateChange(sdkState);
        }

        @Override
        public void onNetflixUiVisible()
        {
            Log.i("NetflixSDKWrapper", "onNetflixUiVisible" );

            if(uiVisibleCallback != null)
            {
                NativeMessageHandler.fireNativeCallback(uiVisibleCallback.callbackId, uiVisibleCallback.callbackData, "");
            }
        }

        @Override
        public void onNetflixUiHidden()
        {
            Log.i("NetflixSDKWrapper", "onNetflixUiHidden" );

            if(uiHiddenCallback != null)
            {
                NativeMessageHandler.fireNativeCallback(uiHiddenCallback.callbackId, uiHiddenCallback.callbackData, "");
            }
        }
    };

    private static boolean isProfileLoaded()
    {
        return activeProfile != null;
    }

    /**
     * The profile getters assume hasActiveProfile() is true; with no profile they throw
     * NullPointerException. The locale getters also need the profile's locale to be non-null.
     */
    public static String getAccessToken()
    {
        return activeProfile.netflixAccessToken;
    }

    public static String getGameProfileId()
    {
        return activeProfile.gamerProfileId;
    }

    public static String getLocaleCountry()
    {
        return activeProfile.locale.country;
    }

    public static String getLocaleLanguage()
    {
        return activeProfile.locale.language;
    }

    public static String getLocaleVariant()
    {
        return activeProfile.locale.variant;
    }

    public static String getLoggingId()
    {
        return activeProfile.loggingId;
    }

    public static boolean hasActiveProfile()
    {
        return activeProfile != null;
    }

    public static void hideNetflixMenu()
    {
        FrameworkWrapper.getActivity().runOnUiThread(() -> getSdkComponents(getAppContext()).getNetflixSdk().hideNetflixMenu(FrameworkWrapper.getActivity()));
    }

    public static void init()
    {
        // Cleared synchronously, before the posted task runs, so isUserAuthenticated reports false
        // until the SDK delivers a state change.
        activeProfile = null;

        FrameworkWrapper.getActivity().runOnUiThread(() -> {
            final NetflixSdkComponents sdkComponents = getSdkComponents(getAppContext());
            Log.i("NetflixSDKWrapper", "Start init of the netflix wrapper: \n"+ "Sdk version \u2192 " + sdkComponents.getNetflixSdk().getSdkVersion());
            // The handler is registered before the auth check is requested, so a state change
            // caused by that check has a receiver.
            sdkComponents.registerEventReceiver(sdkEventHandler);
            requestAuthentication();
        });
    }

    public static boolean isUserAuthenticated()
    {
        return NetflixSDKWrapper.isProfileLoaded();
    }

    @NonNull
    private static Context getAppContext()
    {
        return FrameworkWrapper.getActivity().getApplicationContext();
    }

    /**
     * Both this cache and the provider's keep the first instance, so only the first context passed
     * in matters.
     */
    private static NetflixSdkComponents getSdkComponents(Context appCtx)
    {
        if (sdkComponents == null)
        {
            sdkComponents = NetflixSdkProvider.createNetflixSdkComponentProvider(appCtx);
        }
        return sdkComponents;
    }

    private static void handleUserStateChange(@NonNull final NetflixSdkState sdkState)
    {
        Log.i("NetflixSDKWrapper", "handleUserStateChange current " + sdkState.currentProfile);
        Log.i("NetflixSDKWrapper", "handleUserStateChange previous " + sdkState.previousProfile);

        boolean login = false;
        boolean profileChanged = false;

        // A logout has a null current profile and a non-null previous one. Authentication is
        // requested again, and activeProfile becomes null below.
        if ((sdkState.currentProfile == null) && (sdkState.previousProfile != null))
        {
            Log.i("NetflixSDKWrapper", "handleUserStateChange got logged-out");

            requestAuthentication();
        }

        activeProfile = sdkState.currentProfile;

        if ((activeProfile != null) && (sdkState.previousProfile == null))
        {
            login = true ;
        }

        // Example: previous id A, current id B gives login false and profileChanged true, so the
        // callback fires; both A fires nothing. Objects.equals treats two null ids as equal.
        if ((activeProfile != null) && (sdkState.previousProfile != null)
                && !Objects.equals(activeProfile.gamerProfileId, sdkState.previousProfile.gamerProfileId))
        {
            profileChanged = true ;
        }

        // Notify native code on a fresh login or a switch to another profile
        if(login || profileChanged)
        {
            if(userLoginCallback != null)
            {
                NativeMessageHandler.fireNativeCallback(userLoginCallback.callbackId, userLoginCallback.callbackData, "");
            }
        }
    }

    public static void registerOnUiHidden(int callbackId, int callbackData)
    {
        uiHiddenCallback = new NativeCallback(callbackId, callbackData);
    }

    public static void registerOnUiVisible(int callbackId, int callbackData)
    {
        uiVisibleCallback = new NativeCallback(callbackId, callbackData);
    }

    public static void registerOnUserLoggin(int callbackId, int callbackData)
    {
        userLoginCallback = new NativeCallback(callbackId, callbackData);
    }

    public static void requestAuthentication()
    {
        FrameworkWrapper.getActivity().runOnUiThread(() -> getSdkComponents(getAppContext()).getNetflixSdk().checkUserAuth(FrameworkWrapper.getActivity()));
    }

    public static void setLocale(String language, String country, String variant)
    {
        // Turns empty strings into null, e.g. ("en", "", "") gives language en with country and
        // variant null; a null argument throws NullPointerException at isEmpty.
        Function<String, String> nullification = (value) -> value.isEmpty() ? null : value;

        // The locale is built on the calling thread and captured by the posted task, which hands
        // it to the SDK later on the UI thread.
        final Locale locale = new Locale();
        locale.language = nullification.apply(language);
        locale.country = nullification.apply(country);
        locale.variant = nullification.apply(variant);

        FrameworkWrapper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSdkComponents(getAppContext()).getNetflixSdk().setLocale(locale);
            }
        });
    }

    public static void showNetflixMenu(int menuId)
    {
        // menuId is forwarded unchanged, and the same activity that posts the task is passed as
        // the menu's host.
        FrameworkWrapper.getActivity().runOnUiThread(() -> getSdkComponents(getAppContext()).getNetflixSdk().showNetflixMenu(FrameworkWrapper.getActivity(), menuId));
    }
}
