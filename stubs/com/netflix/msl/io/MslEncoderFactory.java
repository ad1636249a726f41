// Part of the stand-in for the maker's MSL core library: the encoder factory a client hands the core and
// its store. The plain framing (com.netflix.msl.MslFraming) encodes JSON itself, so nothing is asked of it.
package com.netflix.msl.io;

public interface MslEncoderFactory {
}
