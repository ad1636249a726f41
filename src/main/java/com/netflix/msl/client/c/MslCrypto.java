/*
 * Declares the session-based operations of one crypto type. A session is opened for a KeySetId or
 * restored from KeyData and a payload, then used to encrypt, decrypt, sign and verify byte arrays,
 * and finally closed. Opening can throw the android.media exceptions for a busy or unprovisioned
 * DRM.
 */
package com.netflix.msl.client.c;

import android.media.NotProvisionedException;
import android.media.ResourceBusyException;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.util.CryptoSession;
import com.netflix.mediaclient.util.KeySetId;
import com.netflix.msl.e.KeyData;

/**
 * The encrypt, sign, decrypt and verify methods each take a CryptoSession along with a KeySetId,
 * so a session has to be opened or restored before any of them is called.
 */
public interface MslCrypto {
    /** Opens a session. */
    CryptoSession AuthFailureError(KeySetId keySetId) throws ResourceBusyException, NotProvisionedException;
    /** Closes a session. */
    void AuthFailureError(CryptoSession cencSession);
    /** Restores a session from key data. */
    CryptoSession Cache$Entry(KeyData keyData, byte[] payload);
    /** Encrypts. */
    byte[] Cache(CryptoSession cencSession, KeySetId keySetId, byte[] key, byte[] iv);
    /** Signs. */
    byte[] Cache$Entry(CryptoSession cencSession, KeySetId keySetId, byte[] key);
    /** Decrypts. */
    byte[] Cache$Entry(CryptoSession cencSession, KeySetId keySetId, byte[] key, byte[] iv);
    /** Verifies. */
    boolean AuthFailureError(CryptoSession cencSession, KeySetId keySetId, byte[] key, byte[] iv);
    /** @return the crypto type's name. */
    @NonNull
    String Cache$Entry();
}
