package com.netflix.msl.client.e;

import com.netflix.msl.b.ExecutorDelivery$1;
import com.netflix.msl.io.ExecutorDelivery$ResponseDeliveryRunnable;

/**
 * What the client sets on its message contexts as their identity, over its encoder factory.
 */
public final class Cache$Entry implements ExecutorDelivery$1 {
    private final ExecutorDelivery$ResponseDeliveryRunnable encoderFactory;

    public Cache$Entry(ExecutorDelivery$ResponseDeliveryRunnable encoderFactory) {
        this.encoderFactory = encoderFactory;
    }
}
