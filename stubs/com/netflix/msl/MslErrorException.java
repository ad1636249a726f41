// Part of the stand-in for the maker's MSL core library: a response that came back as an error header.
package com.netflix.msl;

import com.netflix.msl.b.Cache;

public class MslErrorException extends Exception {
    private final Cache errorHeader;

    public MslErrorException(Cache errorHeader) {
        super(String.valueOf(errorHeader));
        this.errorHeader = errorHeader;
    }

    public Cache getErrorHeader() {
        return errorHeader;
    }
}
