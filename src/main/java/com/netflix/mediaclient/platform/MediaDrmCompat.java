/*
 * Adapts one MediaDrm device to the CryptoProvider interface for the DRM scheme identified by the
 * uuid. Session ids returned by getProvisionRequest feed closeSession, restoreKeys, removeKeys and
 * openSession. Those sessions stay valid only until resetSession swaps in a new device. Subclasses
 * change only how the device is freed and how its level is read.
 */
package com.netflix.mediaclient.platform;

import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;

import com.netflix.mediaclient.platform.drm.CryptoProvider;

import java.util.HashMap;
import java.util.UUID;

/**
 * CryptoProvider over android.media.MediaDrm, for devices below API 22. Each method calls the
 * MediaDrm method of its own signature: getProvisionRequest opens a session, getKeyData is the
 * provisioning request (data and default URL), provideProvisionResponse takes a key response and
 * provideKeyResponse a provisioning response, openSession gives the session's crypto.
 */
public class MediaDrmCompat implements CryptoProvider {
    private final UUID uuid;
    /**
     * Protected so subclasses can free it. resetSession replaces it, so no other code should keep
     * a reference to it.
     */
    protected MediaDrm mediaDrm;

    public MediaDrmCompat(UUID uuid) throws UnsupportedSchemeException {
        this.uuid = uuid;
        // Throws UnsupportedSchemeException when the device does not support this uuid's scheme.
        this.mediaDrm = new MediaDrm(uuid);
    }

    /** Frees the device's resources. */
    protected void release() {
        mediaDrm.release();
    }

    @Override
    public void closeSession(byte[] sessionId) {
        mediaDrm.closeSession(sessionId);
    }

    /** Below API 28 the device reports its level only as the "securityLevel" property. */
    @Override
    public int getSecurityLevel() {
        String level = mediaDrm.getPropertyString("securityLevel");
        if ("L1".equals(level)) {
            return MediaDrm.SECURITY_LEVEL_HW_SECURE_ALL;
        }
        // "L1" maps to the hardware level and "L3" to the software level. Any other value,
        // including "L2" or a missing property, maps to SECURITY_LEVEL_UNKNOWN.
        return "L3".equals(level) ? MediaDrm.SECURITY_LEVEL_SW_SECURE_CRYPTO : MediaDrm.SECURITY_LEVEL_UNKNOWN;
    }

    @Override
    public String getPropertyString(String name) {
        return mediaDrm.getPropertyString(name);
    }

    @Override
    public KeyRequest getKeyRequest(byte[] scope, byte[] init, String mimeType,
            HashMap<String, String> optionalParameters) throws NotProvisionedException {
        // The key type is always streaming. The result is a method reference to the request's
        // getData, so only the request data reaches the caller.
        return mediaDrm.getKeyRequest(scope, init, mimeType, MediaDrm.KEY_TYPE_STREAMING, optionalParameters)::getData;
    }

    @Override
    public void setListener(CryptoListener cryptoListener) {
        // A null listener clears the device's listener. Otherwise each event is passed on with
        // this adapter as its source instead of the raw MediaDrm.
        mediaDrm.setOnEventListener(cryptoListener == null ? null
                : (drm, sessionId, event, extra, data) -> cryptoListener.onEvent(this, sessionId, event, extra, data));
    }

    @Override
    public byte[] getProvisionRequest() throws NotProvisionedException, ResourceBusyException {
        return mediaDrm.openSession();
    }

    /** Drops every session: the device is released and opened again. */
    @Override
    public void resetSession() {
        // The old device is freed first, which ends every session id issued so far.
        release();
        try {
            mediaDrm = new MediaDrm(uuid);
        } catch (UnsupportedSchemeException e) {
            // The same uuid already built a device in the constructor, so the checked exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] getPropertyBytes(String name) {
        return mediaDrm.getPropertyByteArray(name);
    }

    @Override
    public KeyData getKeyData() {
        // Each call asks the device for a new provisioning request. The anonymous object keeps
        // that one request.
        MediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
        return new KeyData() {
            @Override
            public byte[] getKeyId() {
                return request.getData();
            }

            @Override
            public String getMimeType() {
                return request.getDefaultUrl();
            }
        };
    }

    @Override
    public void removeKeys(byte[] sessionId) {
        mediaDrm.removeKeys(sessionId);
    }

    @Override
    public byte[] provideProvisionResponse(byte[] sessionId, byte[] response)
            throws NotProvisionedException, DeniedByServerException {
        // Returns what MediaDrm.provideKeyResponse returns for the session.
        return mediaDrm.provideKeyResponse(sessionId, response);
    }

    @Override
    public void provideKeyResponse(byte[] response) throws DeniedByServerException {
        mediaDrm.provideProvisionResponse(response);
    }

    @Override
    public void restoreKeys(byte[] sessionId, byte[] keySetId) {
        mediaDrm.restoreKeys(sessionId, keySetId);
    }

    @Override
    public CryptoSession openSession(byte[] sessionId, String cipherAlgorithm, String macAlgorithm) {
        MediaDrm.CryptoSession session = mediaDrm.getCryptoSession(sessionId, cipherAlgorithm, macAlgorithm);
        // Each operation goes to the MediaDrm crypto session, with the key id choosing the key
        // within that session.
        return new CryptoSession() {
            @Override
            public byte[] decrypt(byte[] keyId, byte[] input, byte[] iv) {
                return session.decrypt(keyId, input, iv);
            }

            @Override
            public byte[] encrypt(byte[] keyId, byte[] input, byte[] iv) {
                return session.encrypt(keyId, input, iv);
            }

            @Override
            public byte[] sign(byte[] keyId, byte[] message) {
                return session.sign(keyId, message);
            }

            @Override
            public boolean verify(byte[] keyId, byte[] message, byte[] signature) {
                return session.verify(keyId, message, signature);
            }
        };
    }

    @Override
    public void setPropertyString(String name, String value) {
        mediaDrm.setPropertyString(name, value);
    }
}
