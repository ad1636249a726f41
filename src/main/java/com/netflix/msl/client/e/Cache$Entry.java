package com.netflix.msl.client.e;

import com.netflix.msl.b.ExecutorDelivery$1;
import com.netflix.msl.io.MslEncoderFactory;

/**
 * What the client sets on its message contexts as their identity, over its encoder factory.
 */
public final class Cache$Entry implements ExecutorDelivery$1 {
    private final MslEncoderFactory encoderFactory;

    public Cache$Entry(MslEncoderFactory encoderFactory) {
        this.encoderFactory = encoderFactory;
    }
}
