// Part of the stand-in for the maker's MSL core library.
package com.netflix.msl.io;

public class MslEncoderException extends Exception {
    public MslEncoderException(String message) {
        super(message);
    }

    public MslEncoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
