/*
 * Reflection helpers that take a Probe. construct builds an instance through the public
 * constructor matching the given parameter types and leaves the probe unused. The Probe as written
 * never reports a trigger and maps each code to itself.
 */
package com.d.e.a.b;

import android.content.Context;

// Reflective helpers of the guard; written only as far as compiling needs.
final class Reflector {
    static Object construct(Class<?> type, Class<?>[] parameterTypes, Object[] arguments, Probe probe) throws Exception {
        // getConstructor finds public constructors only; lookup and invocation failures propagate
        // to the caller.
        return type.getConstructor(parameterTypes).newInstance(arguments);
    }

    static Object check(String candidate, Class<?> type, Probe probe) {
        throw new UnsupportedOperationException();
    }

    static String readSetting(Context context, String name, Probe probe) {
        throw new UnsupportedOperationException();
    }

    static final class Probe {
        boolean isTriggered() {
            return false;
        }

        int codeFor(int code) {
            return code;
        }
    }
}
