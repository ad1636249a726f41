// Part of the stand-in for the maker's MSL core library: the encoder formats.
package com.netflix.msl.io;

public final class Network {
    /** JSON, the format of the plain framing (com.netflix.msl.MslFraming). */
    public static final Network JSON = new Network("JSON");

    private final String name;

    private Network(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
