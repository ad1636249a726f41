// Part of the stand-in for the maker's MSL core library: two more entity authentication schemes.
package com.netflix.msl.a;

public final class ExecutorDelivery$1 {
    public static final ExecutorDelivery ExecutorDelivery$1 = new ExecutorDelivery("ExecutorDelivery$1");
    public static final ExecutorDelivery Cache$Entry = new ExecutorDelivery("Cache$Entry");

    private ExecutorDelivery$1() {
    }
}
