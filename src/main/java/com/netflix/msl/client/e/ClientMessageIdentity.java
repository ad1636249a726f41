package com.netflix.msl.client.e;

import com.netflix.msl.b.MessageIdentity;
import com.netflix.msl.io.MslEncoderFactory;

/**
 * What the client sets on its message contexts as their identity, over its encoder factory.
 */
public final class ClientMessageIdentity implements MessageIdentity {
    private final MslEncoderFactory encoderFactory;

    public ClientMessageIdentity(MslEncoderFactory encoderFactory) {
        this.encoderFactory = encoderFactory;
    }
}
