package com.netflix.mediaclient.service.user;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.webclient.model.leafs.game.AuthorizationCredentials;
import com.netflix.mediaclient.util.PreferenceUtils;
import com.netflix.nfgsdk.internal.storage.NgpStoreApi;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;

/**
 * The cookies the backend sets on its answers, and the posting of user agent results.
 */
final class CookieHelper {
    private final Context context;
    private CookieManager cookieManager;

    CookieHelper(Context context) {
        this.context = context;
    }

    /**
     * Keeps the cookies of every HTTP answer from now on, in the process-wide cookie handler.
     */
    void init() {
        if (CookieHandler.getDefault() instanceof CookieManager) {
            cookieManager = (CookieManager) CookieHandler.getDefault();
        } else {
            cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
        }
    }

    void clearCookies() {
        cookieManager.getCookieStore().removeAll();
    }

    /**
     * @return the NetflixId and SecureNetflixId cookies as the user's credentials, or null when
     * the backend set no NetflixId
     */
    @Nullable
    AuthorizationCredentials getGameCredentials(String userId) {
        String netflixId = null;
        String secureNetflixId = null;
        for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
            if ("NetflixId".equals(cookie.getName())) {
                netflixId = cookie.getValue();
            } else if ("SecureNetflixId".equals(cookie.getName())) {
                secureNetflixId = cookie.getValue();
            }
        }
        return netflixId != null ? new AuthorizationCredentials(userId, netflixId, secureNetflixId) : null;
    }

    static void postLoginResult(Handler handler, final Status status, @Nullable final Object result, @Nullable final UserAgentCallback callback) {
        if (callback != null) {
            handler.post(() -> callback.onComplete(status, result));
        }
    }

    /**
     * A logout blob counts only when it was written after the last sign-in on this device.
     */
    static boolean hasLogoutBlob(Context context, @Nullable NgpStoreApi.LogoutStoreBlob blob) {
        return blob != null && blob.sharedSignOutTime > PreferenceUtils.getLong(context, "pref_ngp_logout_serviced_time", 0L);
    }

    static void postSharedLogoutCheckResult(Handler handler, final boolean logoutRequested, final UserAgent.SharedLogoutCheckCallback callback) {
        handler.post(() -> callback.onSharedLogoutCheckDone(logoutRequested));
    }
}
