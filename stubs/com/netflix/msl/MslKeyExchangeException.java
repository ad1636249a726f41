// Part of the stand-in for the maker's MSL core library.
package com.netflix.msl;

public class MslKeyExchangeException extends MslException {
    public MslKeyExchangeException(String message) {
        super(message);
    }
}
