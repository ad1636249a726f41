/*
 * Models an error as a required code plus an optional debug payload and an optional nested cause,
 * and converts it to and from JSON. toError reads the code, a debug object and a cause object,
 * recursing into the cause so a chain of errors is rebuilt from nested JSON. toJSONObject writes
 * the same shape back, again recursing into the cause. The debug field's key is built at call time
 * by a static XOR helper, and static counters change as calls pass through.
 */
package com.netflix.cl.model;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class Error implements JsonSerializer{
    // Opaque state that steers the decoy branches below.
    private static int primaryState;
    private static int secondaryState = 1;
    // XOR key used by decode().
    private static long decodeKey = 4562424820551717553L;
    private Error cause;
    private Debug debug;
    @NonNull
    private String code;

    /**
     * Each output char is the input char XORed with (index * factor) and then with the static key,
     * cut to 16 bits by the char cast, so the output has the input's length.
     */
    private static String decode(String text, int factor) {
        char[] chars = text != null ? text.toCharArray() : null;
        char[] out = new char[chars.length];
        int index = 0;
        while ((index < chars.length ? 'Q' : '9') == 'Q') {
            primaryState = (secondaryState + 45) % 128;
            out[index] = (char) (chars[index] ^ ((index * factor) ^ decodeKey));
            index++;
            secondaryState = (primaryState + 119) % 128;
        }
        primaryState = (secondaryState + 79) % 128;
        return new String(out);
    }

    /**
     * A null code is rejected here, so every instance carries a code; debug and cause may each be
     * null.
     */
    public Error(@NonNull String code, Debug debug, Error cause) {
        if (code == null) {
            throw new IllegalArgumentException("Code is required for an error!");
        }
        this.code = code;
        this.debug = debug;
        this.cause = cause;
    }

    public static Error toError(JSONObject obj) throws JSONException {
        int state = primaryState;
        int step = state + 91;
        secondaryState = step % 128;
        if (step % 2 == 0) {
            throw new NullPointerException();
        }
        // A null object yields null rather than an Error.
        if ((obj == null ? '8' : ')') != ')') {
            state += 55;
            secondaryState = state % 128;
            if (state % 2 == 0) {
                throw new NullPointerException();
            }
            return null;
        }
        // getString throws JSONException when the code field is missing, so input without a code
        // cannot become an Error.
        String code = obj.getString("code");
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // optJSONObject returns null when the field is absent or is not an object, which leaves
        // debug unset.
        JSONObject debugJson = obj.optJSONObject(decode("", 25254 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)).intern());
        JSONObject causeJson = obj.optJSONObject("cause");
        Error cause = null;
        // Recursion walks the nested cause chain, so each level's own cause is parsed the same
        // way, as deep as the input nests.
        if (causeJson != null) {
            // A cause that fails to parse is dropped.
            try {
                cause = toError(causeJson);
                primaryState = (secondaryState + 23) % 128;
            } catch (Throwable e) {
                cause = null;
            }
        }
        // A Debug is only created when the field was present, so an absent payload stays null
        // instead of an empty wrapper.
        Debug debug = debugJson != null ? new Debug(debugJson) : null;
        return new Error(code, debug, cause);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", this.code);
        // The cause is serialized recursively, so the output nests the whole chain in the same
        // shape toError reads.
        if ((this.cause != null ? '.' : '-') == '.') {
            json.put("cause", this.cause.toJSONObject());
        }
        if (this.debug != null) {
            primaryState = (secondaryState + 83) % 128;
            // The debug object is written under a key that decode builds at call time.
            json.put(decode("", 25253 - (android.os.Process.myPid() >> 22)).intern(), this.debug.debug());
            secondaryState = (primaryState + 125) % 128;
        }
        return json;
    }
}
