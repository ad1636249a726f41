// Part of the stand-in for the maker's MSL core library: the default encoder factory.
package com.netflix.msl.io;

public final class DefaultMslEncoderFactory implements MslEncoderFactory {
}
