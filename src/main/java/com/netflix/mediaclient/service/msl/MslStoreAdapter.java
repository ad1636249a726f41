/*
 * Wraps one CryptoProvider behind the MSL client's crypto interface. Each method forwards its
 * arguments to the matching delegate call (open, close or restore a session, sign, verify,
 * encrypt, decrypt) and returns the result unchanged, so exceptions and null results come straight
 * from the provider.
 */
package com.netflix.mediaclient.service.msl;

import android.media.NotProvisionedException;
import android.media.ResourceBusyException;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.service.configuration.crypto.CryptoProvider;
import com.netflix.mediaclient.util.CryptoSession;
import com.netflix.mediaclient.util.KeySetId;

final class MslStoreAdapter implements com.netflix.msl.client.c.MslCrypto {
    private final CryptoProvider delegate;

    MslStoreAdapter(CryptoProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public final CryptoSession AuthFailureError(KeySetId kid) throws ResourceBusyException, NotProvisionedException {
        // ResourceBusyException and NotProvisionedException from the provider pass through to the
        // MSL client.
        return this.delegate.openSession(kid);
    }

    @Override
    public final void AuthFailureError(CryptoSession keys) {
        this.delegate.closeSession(keys);
    }

    @Override
    public final boolean AuthFailureError(CryptoSession keys, KeySetId kid, byte[] ciphertext, byte[] signature) {
        return this.delegate.verify(keys, kid, ciphertext, signature);
    }

    @Override
    public final byte[] Cache(CryptoSession keys, KeySetId kid, byte[] context, byte[] data) {
        return this.delegate.encrypt(keys, kid, context, data);
    }

    @Override
    public final CryptoSession Cache$Entry(com.netflix.msl.e.KeyData masterToken, byte[] kekUri) {
        return this.delegate.restoreSession(masterToken, kekUri);
    }

    @Override
    @NonNull
    public final String Cache$Entry() {
        // MslClientContext caches adapters under this name.
        return this.delegate.getCryptoType().name();
    }

    @Override
    public final byte[] Cache$Entry(CryptoSession keys, KeySetId kid, byte[] data) {
        return this.delegate.sign(keys, kid, data);
    }

    @Override
    public final byte[] Cache$Entry(CryptoSession keys, KeySetId kid, byte[] data, byte[] iv) {
        return this.delegate.decrypt(keys, kid, data, iv);
    }
}
