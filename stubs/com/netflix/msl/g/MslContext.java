// Part of the stand-in for the maker's MSL core library: the MSL context of a client, what the core
// needs besides the message: the sending entity, the encoder formats it may use and its randomness.
package com.netflix.msl.g;

import com.netflix.msl.a.MslEntity;
import com.netflix.msl.io.Network;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Random;
import java.util.Set;

public class MslContext {
    /** The encoder formats this context may use. */
    public Set<Network> encoderFormats = Collections.emptySet();

    private final MslEntity entity;
    private final Random random = new SecureRandom();

    public MslContext(MslEntity entity) {
        this.entity = entity;
    }

    public MslEntity getEntity() {
        return entity;
    }

    public Random getRandom() {
        return random;
    }
}
