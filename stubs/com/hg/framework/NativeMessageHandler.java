// Stand-in for the game engine's host framework (com.hg.framework): the callback into the game's native code is
// recorded and printed instead.
package com.hg.framework;

public final class NativeMessageHandler {

    private NativeMessageHandler() {
    }

    public static void fireNativeCallback(int callbackId, int callbackData, String payload) {
        HostEvents.record("nativeCallback(" + callbackId + ", " + callbackData + ", \"" + payload + "\")");
    }
}
