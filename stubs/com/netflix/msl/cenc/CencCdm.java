// Part of the stand-in for the maker's MSL core library: the content decryption module a transport names.
package com.netflix.msl.cenc;

public interface CencCdm {
}
