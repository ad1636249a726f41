// Part of the stand-in for the maker's MSL core library.
package com.netflix.msl;

public class MslEntityAuthException extends MslException {
    public MslEntityAuthException(MslError error, String message) {
        super(error.getMessage() + ": " + message);
    }
}
