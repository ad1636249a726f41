// Part of the stand-in for the game engine's host framework (com.hg.framework): what the host was told by the
// plug-ins and the SDK wrapper, in order, each also printed.
package com.hg.framework;

import java.util.ArrayList;
import java.util.List;

public final class HostEvents {

    private static final List<String> received = new ArrayList<>();

    private HostEvents() {
    }

    public static synchronized void record(String event) {
        received.add(event);
        System.out.println("[host received] " + event);
    }

    /** A copy of what was received so far. */
    public static synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public static synchronized void clear() {
        received.clear();
    }
}
