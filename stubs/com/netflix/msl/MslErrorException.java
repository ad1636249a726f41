// Part of the stand-in for the maker's MSL core library: a response that came back as an error header.
package com.netflix.msl;

import com.netflix.msl.b.ErrorHeader;

public class MslErrorException extends Exception {
    private final ErrorHeader errorHeader;

    public MslErrorException(ErrorHeader errorHeader) {
        super(String.valueOf(errorHeader));
        this.errorHeader = errorHeader;
    }

    public ErrorHeader getErrorHeader() {
        return errorHeader;
    }
}
