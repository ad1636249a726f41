// Part of the stand-in for the maker's MSL core library: its checked exception.
package com.netflix.msl;

public class MslException extends Exception {
    public MslException(String message) {
        super(message);
    }

    public MslException(String message, Throwable cause) {
        super(message, cause);
    }
}
