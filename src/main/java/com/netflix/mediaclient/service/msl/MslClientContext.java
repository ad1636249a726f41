/*
 * Supplies the MSL client with what it calls back for: the saved store, the HTTP endpoint context,
 * crypto adapters, ESN and profile values, and hooks into UserAgent. The constructor builds one
 * StoreBackend, one MslRequestContext and the default MslStoreAdapter, and the matching getters
 * return those same instances on every call. Adapters for other crypto types are made on first
 * request and kept in a map that starts with the default one. The no-argument error callback
 * forces ESN migration: it reports a status when the app is in the foreground and kills the
 * process otherwise.
 */
package com.netflix.mediaclient.service.msl;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.Logger;
import com.netflix.cl.model.event.discrete.ExceptionOccurred;
import com.netflix.cl.util.ExtCLUtils;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.ActivityTracker;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.service.configuration.crypto.CryptoType;
import com.netflix.mediaclient.service.configuration.esn.EsnGenerator;
import com.netflix.mediaclient.service.network.WebClient;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.servicemgr.ServiceStatusListener;
import com.netflix.mediaclient.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class MslClientContext implements com.netflix.msl.client.c.MslClientCallback {
    private final Context context;
    private final ActivityTracker activityTracker;
    /**
     * Maps crypto type names to adapters; the constructor adds the default adapter, and only the
     * synchronized Cache(String) reads or adds entries after that.
     */
    private final Map<String, MslStoreAdapter> controllers = new HashMap();
    private final MslStoreAdapter defaultController;
    private final MslRequestContext requestContext;
    private final ServiceStatusListener serviceManager;
    private final StoreBackend storeBackend;
    private final UserAgent userAgent;

    public MslClientContext(@NonNull Context context, @NonNull ConfigurationAgent configurationAgent, @NonNull UserAgent userAgent, @NonNull WebClient webClient, @NonNull ServiceStatusListener serviceManager, @Nullable ActivityTracker activityTracker) {
        this.userAgent = userAgent;
        this.context = context;
        this.serviceManager = serviceManager;
        this.activityTracker = activityTracker;
        this.storeBackend = new StoreBackend(context);
        this.defaultController = new MslStoreAdapter(com.netflix.mediaclient.service.configuration.crypto.CryptoProviders.getDefault());
        // With the default adapter stored under its type name, Cache(String) with that name
        // returns this same instance instead of building a second one.
        this.controllers.put(this.defaultController.Cache$Entry(), this.defaultController);
        this.requestContext = new MslRequestContext(configurationAgent, webClient.getNetworkStack());
    }

    @Override
    @NonNull
    public final com.netflix.msl.client.c.SessionData CacheDispatcher$1() {
        return this.storeBackend;
    }

    @Override
    @NonNull
    public final com.netflix.msl.client.c.EndpointHttpClient DefaultRetryPolicy() {
        return this.requestContext;
    }

    @Override
    @NonNull
    public final com.netflix.msl.client.c.MslCrypto ExecutorDelivery() {
        return this.defaultController;
    }

    // Adapters are created on demand per crypto type and cached by its name
    @Override
    @Nullable
    public final synchronized com.netflix.msl.client.c.MslCrypto Cache(@NonNull String cryptoTypeName) {
        MslStoreAdapter adapter;
        com.netflix.mediaclient.service.configuration.crypto.CryptoProvider delegate;
        // When fromName yields null, null is returned and the map is left untouched.
        CryptoType cryptoType = CryptoType.fromName(cryptoTypeName);
        if (cryptoType == null) {
            adapter = null;
        } else {
            adapter = this.controllers.get(cryptoTypeName);
            // On a cache miss the provider is looked up; if forType returns null, null is returned
            // and nothing is cached, so the next call for that name tries again.
            if (adapter == null) {
                delegate = com.netflix.mediaclient.service.configuration.crypto.CryptoProviders.forType(cryptoType);
                if (delegate != null) {
                    adapter = new MslStoreAdapter(delegate);
                    // The key comes from the adapter itself, which MslStoreAdapter.Cache$Entry
                    // derives as its delegate's getCryptoType().name().
                    this.controllers.put(adapter.Cache$Entry(), adapter);
                }
            }
        }
        return adapter;
    }

    @Override
    @Nullable
    public final com.netflix.msl.e.KeyData ExecutorDelivery$ResponseDeliveryRunnable() {
        // Key data comes from the default provider on each call, not through the defaultController
        // field.
        return com.netflix.mediaclient.service.configuration.crypto.CryptoProviders.getDefault().getDefaultKeyData();
    }

    @Override
    public final void AuthFailureError(@NonNull String errorMsg) {
        try {
            // The message is wrapped in a new Throwable and logged as a handledException
            // ExceptionOccurred event; a JSONException while building the JSON is swallowed, so
            // this callback does not throw it.
            Logger.INSTANCE.logEvent(new ExceptionOccurred(ExtCLUtils.toError("handledException", new Throwable(errorMsg)).toJSONObject().toString()));
        } catch (JSONException e) {
        }
    }

    // Without a foreground app the process is killed; otherwise the status is reported
    @Override
    public final void AuthFailureError() {
        boolean inForeground;
        // The migration flag is written first, so it is saved even on the path that kills the
        // process.
        com.netflix.mediaclient.util.PreferenceUtils.putBoolean(this.context, "nf_drm_force_esn_migration", true);
        // Without an activity tracker the app is treated as foreground, so the status is reported and
        // the process is never killed.
        if (this.activityTracker != null) {
            inForeground = this.activityTracker.hasActivitiesStarted();
        } else {
            inForeground = true;
        }
        if (inForeground) {
            this.serviceManager.onStatus(StatusCode.MSL_WEA_ESN_MIGRATION_NEEDED);
            return;
        }
        AudioManager audio = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            // The music stream is unmuted before the process is killed.
            audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        // On the background path the process ends here instead of reporting the status.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    @NonNull
    public final String Cache$Entry(@NonNull String class_name) {
        // A new EsnGenerator is built on each call from the name the client passes.
        return new EsnGenerator(class_name).getEsn();
    }

    @Override
    public final void Cache$Entry() {
        // Logout is handed to UserAgent; this class keeps no session state of its own.
        this.userAgent.requestMslLogout();
    }

    @Override
    @Nullable
    public final String CacheDispatcher() {
        // The setter below writes the same key, so a saved profile is read back.
        return PreferenceUtils.getString(this.context, "useragent_current_profile_id", null);
    }

    @Override
    public final void CacheDispatcher(@NonNull String profileId) {
        // Overwrites any profile id saved earlier.
        PreferenceUtils.putString(this.context, "useragent_current_profile_id", profileId);
    }

    @Override
    public final String Cache() {
        // Read from UserAgent's current state, not from the saved preference that
        // CacheDispatcher() returns.
        return this.userAgent.getCurrentProfileGuid();
    }

    @Override
    public final String BuildConfig() {
        // Read from UserAgent's MSL credential registry on each call.
        return this.userAgent.getMSLUserCredentialRegistry().getUserId();
    }

    @Override
    public final void ExecutorDelivery$1() {
        this.userAgent.clearAllCookies();
    }
}
