// Part of the stand-in for the maker's MSL core library: a token's text value.
package com.netflix.msl.io;

public final class Request$Method {
    private final String text;

    public Request$Method(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
