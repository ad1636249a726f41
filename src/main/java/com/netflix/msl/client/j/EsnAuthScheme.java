/*
 * Checks an entity authentication request against one fixed ESN: the constructor stores a
 * non-blank ESN, and the check method calls isSupported and throws MslEntityAuthException when it
 * returns false.
 */
package com.netflix.msl.client.j;

import com.netflix.msl.MslEntityAuthException;
import com.netflix.msl.MslError;
import com.netflix.msl.a.ExecutorDelivery;
import com.netflix.msl.a.ExecutorDelivery$1;
import com.netflix.msl.g.EntityAuthCheck;

public final class EsnAuthScheme implements EntityAuthCheck {
    private final String esn;

    public EsnAuthScheme(String esn) {
        // Whitespace-only input is rejected too, so the stored ESN always has a non-space
        // character.
        if (esn == null || "".equals(esn.trim())) {
            throw new IllegalArgumentException("ESN missing!");
        }
        this.esn = esn;
    }

    public final boolean isSupported(String deviceType, ExecutorDelivery cryptoContextId) {
        // For these two values the device type must equal the stored ESN exactly; Cache$Entry
        // accepts any device type, and every other value fails.
        if (cryptoContextId == ExecutorDelivery.AuthFailureError || cryptoContextId == ExecutorDelivery$1.ExecutorDelivery$1) {
            return this.esn.equals(deviceType);
        }
        return cryptoContextId == ExecutorDelivery$1.Cache$Entry;
    }

    @Override
    public final void AuthFailureError(String deviceType, ExecutorDelivery cryptoContext) throws MslEntityAuthException {
        if (!isSupported(deviceType, cryptoContext)) {
            throw new MslEntityAuthException(MslError.ENTITY_AUTH_SCHEME_NOT_SUPPORTED, "Authentication Scheme for Device Type Not Supported " + deviceType + ":");
        }
    }
}
