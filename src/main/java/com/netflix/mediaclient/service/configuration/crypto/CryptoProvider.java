package com.netflix.mediaclient.service.configuration.crypto;

import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;
import android.util.Base64;

import com.netflix.mediaclient.platform.TaggedLogger;
import com.netflix.mediaclient.util.CryptoSession;
import com.netflix.mediaclient.util.KeySetId;

/**
 * The device crypto MSL runs on: sessions of the DRM device, opened on first use, each with its key set,
 * and encryption, decryption, signing and verifying under a key of that set.
 */
public final class CryptoProvider {
    private static final String CIPHER_ALGORITHM = "AES/CBC/NoPadding";
    private static final String MAC_ALGORITHM = "HmacSHA256";

    private final CryptoType cryptoType;
    private com.netflix.mediaclient.platform.drm.CryptoProvider device;

    CryptoProvider(CryptoType cryptoType) {
        this.cryptoType = cryptoType;
    }

    public CryptoType getCryptoType() {
        return cryptoType;
    }

    private synchronized com.netflix.mediaclient.platform.drm.CryptoProvider device() throws NotProvisionedException {
        if (device == null) {
            try {
                device = TaggedLogger.mediaDrmFor(com.netflix.mediaclient.platform.drm.CryptoProvider.SYSTEM_ID);
            } catch (UnsupportedSchemeException e) {
                throw new NotProvisionedException(e.getMessage());
            }
        }
        return device;
    }

    private com.netflix.mediaclient.platform.drm.CryptoProvider.CryptoSession crypto(CryptoSession session) {
        return device.openSession(session.sessionId, CIPHER_ALGORITHM, MAC_ALGORITHM);
    }

    private static byte[] keyId(KeySetId keySetId) {
        return Base64.decode(keySetId.toString(), Base64.NO_WRAP);
    }

    /** Opens a session of the device, with the keys of the key set when one is given. */
    public CryptoSession openSession(KeySetId keySetId) throws ResourceBusyException, NotProvisionedException {
        CryptoSession session = new CryptoSession();
        session.sessionId = device().getProvisionRequest();
        session.keySetId = keySetId;
        if (keySetId != null) {
            device.restoreKeys(session.sessionId, keyId(keySetId));
        }
        return session;
    }

    public void closeSession(CryptoSession session) {
        if (device != null && session != null && session.sessionId != null) {
            device.closeSession(session.sessionId);
        }
    }

    /** Opens a session with the keys of the key set whose id the key data's owner stored. */
    public CryptoSession restoreSession(com.netflix.msl.e.KeyData keyData, byte[] keySetId) {
        try {
            return openSession(new KeySetId(keySetId));
        } catch (ResourceBusyException | NotProvisionedException e) {
            return null;
        }
    }

    public byte[] encrypt(CryptoSession session, KeySetId keySetId, byte[] data, byte[] iv) {
        return crypto(session).encrypt(keyId(keySetId), data, iv);
    }

    public byte[] decrypt(CryptoSession session, KeySetId keySetId, byte[] data, byte[] iv) {
        return crypto(session).decrypt(keyId(keySetId), data, iv);
    }

    public byte[] sign(CryptoSession session, KeySetId keySetId, byte[] data) {
        return crypto(session).sign(keyId(keySetId), data);
    }

    public boolean verify(CryptoSession session, KeySetId keySetId, byte[] data, byte[] signature) {
        return crypto(session).verify(keyId(keySetId), data, signature);
    }

    /** @return the key data the device came with: none, the keys come from the sessions' key sets. */
    public com.netflix.msl.e.KeyData getDefaultKeyData() {
        return null;
    }
}
