package com.netflix.mediaclient.util;

/**
 * Start-up hook that classes run from their static initializer; nothing needs setting up first.
 */
public final class AppInit {
    private AppInit() {
    }

    public static void ensureInitialized() {
    }
}
