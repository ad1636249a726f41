package com.netflix.msl.e;

import javax.crypto.SecretKey;

/**
 * Key data. Declares no rule on null returns or version ranges.
 */
public interface KeyData {
    String getIdentity();
    SecretKey getEncryptionKey();
    int getVersion();
}
