package com.netflix.mediaclient.service.configuration.esn;

import com.netflix.mediaclient.service.configuration.crypto.CryptoProviders;

/**
 * The device's ESN: the one of its default crypto type.
 */
public final class EsnProvider {
    public String getEsn() {
        return new EsnGenerator(CryptoProviders.getDefault().getCryptoType().name()).getEsn();
    }
}
