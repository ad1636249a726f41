// Part of the stand-in for the maker's MSL core library: what gives the core the sending entity's identity.
package com.netflix.msl.a;

public interface MslEntity {
    /** @return the identity the entity sends its messages under. */
    String getIdentity();
}
