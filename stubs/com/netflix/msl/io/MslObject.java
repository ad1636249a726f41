// Part of the stand-in for the maker's MSL core library: an encoded object.
package com.netflix.msl.io;

public interface MslObject {
}
