package com.netflix.msl.d;

import javax.crypto.SecretKey;

/**
 * Declares no rule on null returns or version ranges.
 */
public interface KeyData {
    String getIdentity();
    SecretKey getEncryptionKey();
    int getVersion();
}
