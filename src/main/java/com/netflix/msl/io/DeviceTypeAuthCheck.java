/*
 * Decides whether an entity authentication scheme may be used with a given delivery kind, throwing
 * MslEntityAuthException with ENTITY_AUTH_SCHEME_NOT_SUPPORTED when not, and holds the shared CBOR
 * factory that BuildConfig uses to create its parsers.
 */
package com.netflix.msl.io;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.StreamReadFeature;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.fasterxml.jackson.dataformat.cbor.CBORGenerator;
import com.netflix.msl.MslEntityAuthException;
import com.netflix.msl.MslError;

public final class DeviceTypeAuthCheck implements com.netflix.msl.g.EntityAuthCheck {
    @Override
    public final void AuthFailureError(final String scheme, final com.netflix.msl.a.ExecutorDelivery dispatcher) throws MslEntityAuthException {
        // Delegates to Cache$Entry so the throwing check and the boolean check share one rule.
        if (!Cache$Entry(scheme, dispatcher)) {
            final String errorMessage = "Authentication Scheme for Device Type Not Supported " + scheme + ":";
            throw new MslEntityAuthException(MslError.ENTITY_AUTH_SCHEME_NOT_SUPPORTED, errorMessage);
        }
    }

    public final boolean Cache$Entry(final String scheme, final com.netflix.msl.a.ExecutorDelivery dispatcher) {
        // A null scheme matches no literal and is rejected; "Netflix" with BuildConfig falls
        // through and fails.
        if (("APPBOOT".equals(scheme) || "Netflix".equals(scheme)) && dispatcher == com.netflix.msl.a.ExecutorDelivery.CacheDispatcher) {
            return true;
        } else {
            // "APPBOOT" passes with either delivery kind, "SHARKBOOT" only with BuildConfig.
            return ("SHARKBOOT".equals(scheme) || "APPBOOT".equals(scheme)) && dispatcher == com.netflix.msl.a.ExecutorDelivery.BuildConfig;
        }
    }

    /** CBOR factory instance. */
    static class AuthFailureError {
        /**
         * Parsers made here reject objects with duplicate field names.
         */
        public static final CBORFactory CacheDispatcher = CBORFactory.builder()
                .enable(StreamReadFeature.STRICT_DUPLICATE_DETECTION)
                .disable(JsonFactory.Feature.INTERN_FIELD_NAMES)
                .enable(CBORGenerator.Feature.WRITE_TYPE_HEADER)
                .build();
    }
}
