package com.netflix.msl.client.endpoint;

import android.media.NotProvisionedException;
import android.media.ResourceBusyException;

import androidx.annotation.NonNull;

import com.netflix.mediaclient.util.CryptoSession;
import com.netflix.mediaclient.util.KeySetId;
import com.netflix.msl.cdm.CdmType;

public interface Exchange {
    CryptoSession open(KeySetId keySetId) throws ResourceBusyException, NotProvisionedException;
    void close(CryptoSession cencSession);
    CryptoSession wrap(CdmType cdmType, byte[] payload);
    byte[] encrypt(CryptoSession cencSession, KeySetId keySetId, byte[] key, byte[] iv);
    byte[] sign(CryptoSession cencSession, KeySetId keySetId, byte[] key);
    byte[] decrypt(CryptoSession cencSession, KeySetId keySetId, byte[] key, byte[] iv);
    boolean verify(CryptoSession cencSession, KeySetId keySetId, byte[] key, byte[] iv);
    @NonNull
    String getName();
}
