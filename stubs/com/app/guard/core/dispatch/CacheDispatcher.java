// Stand-in for the result holder of an outside anti-tamper guard library; compile-only.
package com.app.guard.core.dispatch;

public final class CacheDispatcher {
    private final int result;

    public CacheDispatcher(int expected, int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
