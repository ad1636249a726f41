/*
 * Declares a DRM-style crypto contract that uses android.media exceptions. It covers device
 * provisioning through getProvisionRequest and provideProvisionResponse, the license exchange
 * through getKeyRequest and provideKeyResponse, and per-session work through the CryptoSession
 * objects that openSession returns. Sessions and key sets are identified by byte arrays, events
 * arrive through a registered CryptoListener, and properties are read and set by name as strings
 * or bytes.
 */
package com.netflix.mediaclient.platform.drm;

import android.media.DeniedByServerException;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;

import java.util.HashMap;
import java.util.UUID;

public interface CryptoProvider
{
    public interface CryptoListener
    {
        
        /**
         * Reports an event for the given session, with two integer codes and optional payload
         * bytes.
         */
        public abstract void onEvent(CryptoProvider cryptoProvider, byte sessionId[], int event, int extra, byte data[]);
    }

    public static interface CryptoSession
    {

        /**
         * Each call names its key by id and supplies its own IV, so a single session can work with
         * several loaded keys.
         */
        public abstract byte[] decrypt(byte keyId[], byte input[], byte iv[]);

        public abstract byte[] encrypt(byte keyId[], byte input[], byte iv[]);

        public abstract byte[] sign(byte keyId[], byte message[]);

        public abstract boolean verify(byte keyId[], byte message[], byte signature[]);
    }

    public static interface KeyData
    {

        public abstract byte[] getKeyId();

        public abstract String getMimeType();
    }

    public static interface KeyRequest
    {

        public abstract byte[] getData();
    }

    public static enum KeyType
    {
        STREAMING(0, 1),
        OFFLINE(1, 2),
        PersistentUsageRecord(2, 1);
        
        /**
         * Keeps only the first constructor value: 0 for STREAMING, 1 for OFFLINE and 2 for
         * PersistentUsageRecord.
         */
        private int type;

        private KeyType(int p_type, int unused)
        {
            type = p_type;
        }
    }

    
    /**
     * A fixed UUID built from its most-significant and least-significant 64-bit halves.
     */
    public static final UUID SYSTEM_ID = new UUID(-1301668207276963122L, -6645017420763422227L);
    
    public abstract void closeSession(byte sessionId[]);
    
    public abstract int getSecurityLevel();
    
    public abstract String getPropertyString(String name);
    
    public abstract KeyRequest getKeyRequest(byte scope[], byte init[], String mimeType, HashMap<String, String> optionalParameters)
        throws NotProvisionedException;
    
    public abstract void setListener(CryptoProvider.CryptoListener cryptoListener);
    
    public abstract byte[] getProvisionRequest()
        throws NotProvisionedException, ResourceBusyException;
    
    public abstract void resetSession();
    
    public abstract byte[] getPropertyBytes(String name);
    
    public abstract KeyData getKeyData();
    
    public abstract void removeKeys(byte sessionId[]);
    
    public abstract byte[] provideProvisionResponse(byte sessionId[], byte response[])
        throws NotProvisionedException, DeniedByServerException;
    
    public abstract void provideKeyResponse(byte response[])
        throws DeniedByServerException;
    
    public abstract void restoreKeys(byte sessionId[], byte keySetId[]);
    
    public abstract CryptoSession openSession(byte sessionId[], String cipherAlgorithm, String macAlgorithm);
    
    public abstract void setPropertyString(String name, String value);
}
