// Part of the stand-in for the maker's MSL core library.
package com.netflix.msl.io;

public class MslEncoderParseException extends MslEncoderException {
    public MslEncoderParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
