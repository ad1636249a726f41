package com.netflix.mediaclient.service.configuration.crypto;

/**
 * The kinds of device crypto MSL can run on: the Widevine DRM device.
 */
public enum CryptoType {
    WIDEVINE;

    /** @return the type of that name, or null for a name no type has. */
    public static CryptoType fromName(String name) {
        for (CryptoType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
