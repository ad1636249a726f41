package com.netflix.mediaclient.util;

/**
 * A dispatch the MSL store holds pending until the client takes it (AbstractMslClient.CacheDispatcher$1).
 */
public interface NetworkDispatcher {
}
