package com.netflix.nfgsdk.internal;

import android.content.Context;
import android.telephony.cdma.CdmaCellLocation;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.netflix.mediaclient.loader.ClassResolver;
import com.netflix.mediaclient.ui.api.SdkUiApi;
import com.netflix.mediaclient.ui.impl.SdkUiImpl;

/**
 * Per-SDK context shared by components: app context, construction time, token, Gson and the SDK
 * UI.
 */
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

            if (context == null) {
                throw new IllegalArgumentException("appContext can't be null");
            }

            // Wall-clock milliseconds taken when this context is built.
            startTimeMs = System.currentTimeMillis();

            // the token store is a class resolved at runtime
            com.netflix.msl.d.Cache mslStore;
            try {
                char c = (char) View.getDefaultSize(0, 0);
                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                // If the lookup or the call fails, construction aborts with that failure.
                mslStore = (com.netflix.msl.d.Cache) ((Class) ClassResolver.resolve(c,
                        39 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                        159 - (ViewConfiguration.getMinimumFlingVelocity() >> 16))).getMethod("Cache", null)
                        .invoke(null, null);
            } catch (Throwable e) {
                // Reflective calls wrap the thrown error. Its cause is rethrown so callers see the
                // underlying exception.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            this.token = com.netflix.nfgsdk.internal.session.AuthFailureError();

            this.gson = gson;

            // Built last because it receives this, and every other field is assigned by then.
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
     * Rethrows any Throwable, checked or not, without wrapping. The return type lets callers write
     * "throw rethrow(...)" so the branch ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
