/*
 * Keeps one CryptoProvider per CryptoType, built from the type on first request and reused
 * afterwards; WIDEVINE is the default.
 */
package com.netflix.mediaclient.service.configuration.crypto;

import java.util.EnumMap;
import java.util.Map;

/**
 * One crypto provider per crypto type, made on first use.
 */
public final class CryptoProviders {
    private static final Map<CryptoType, CryptoProvider> PROVIDERS = new EnumMap<>(CryptoType.class);

    private CryptoProviders() {
    }

    /**
     * Synchronized because EnumMap isn't thread-safe, so concurrent first calls still build only
     * one provider.
     */
    public static synchronized CryptoProvider forType(CryptoType type) {
        return PROVIDERS.computeIfAbsent(type, CryptoProvider::new);
    }

    public static CryptoProvider getDefault() {
        return forType(CryptoType.WIDEVINE);
    }
}
