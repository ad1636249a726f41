package com.netflix.mediaclient.net;

/**
 * How long a request's answer may be reused: SESSION, for the game session.
 */
public enum CacheMode {
    SESSION
}
