package com.netflix.mediaclient.language;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * The language the SDK's texts are shown in: the current profile's, else the device's.
 */
public final class LanguageManager {
    private static LanguageManager instance;
    private final Context context;
    private String preferredLanguage;

    private LanguageManager(Context context) {
        this.context = context;
    }

    public static synchronized LanguageManager getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setPreferredLanguage(@Nullable String language) {
        this.preferredLanguage = language;
    }

    /**
     * Forgets the preferred language, so the device's applies again.
     */
    public void clear() {
        this.preferredLanguage = null;
    }

    public Locale getDeviceLocale() {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
