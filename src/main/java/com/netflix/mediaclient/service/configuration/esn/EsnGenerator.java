package com.netflix.mediaclient.service.configuration.esn;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.netflix.nfgsdk.internal.SdkContextHolder;

import java.util.Locale;

/**
 * The ESN, the identity the device's MSL messages are sent under, for one crypto type:
 * "CRYPTOTYPE-MANUFACTURER_MODEL-DEVICEID".
 */
public final class EsnGenerator {
    private final String cryptoTypeName;

    public EsnGenerator(String cryptoTypeName) {
        this.cryptoTypeName = cryptoTypeName;
    }

    public String getEsn() {
        String model = (Build.MANUFACTURER + "_" + Build.MODEL).replaceAll("[^A-Za-z0-9]", "_").toUpperCase(Locale.US);
        return cryptoTypeName + "-" + model + "-" + deviceId();
    }

    /** The device's Android id, or else a number of its build. */
    private static String deviceId() {
        Context context = SdkContextHolder.Companion.getContext();
        String id = context != null ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
        return id != null && !id.isEmpty() ? id : Integer.toHexString(Build.FINGERPRINT.hashCode());
    }
}
