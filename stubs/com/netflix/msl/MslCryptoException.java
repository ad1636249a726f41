// Part of the stand-in for the maker's MSL core library.
package com.netflix.msl;

public class MslCryptoException extends MslException {
    public MslCryptoException(String message) {
        super(message);
    }
}
