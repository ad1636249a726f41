/*
 * Discrete event for a crash of the app's previous run, holding an optional error string.
 * toJSONObject adds that string to the parent event's JSON under a key made at call time by a
 * pairwise decoder. The decoder takes chars two at a time and maps them through grid positions
 * that ArithmeticOps computes, passing the static seed as the grid parameter and reading the
 * result from the static table. Static counters change as calls pass through.
 */
package com.netflix.cl.model.event.discrete;

import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.d.e.ArithmeticOps;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LastAppCrashed extends DiscreteEvent {
    // Opaque state that steers the decoy branches below.
    private static int secondaryState;
    private static int primaryState = 1;
    /**
     * May be null, as the constructor allows, and is passed to addStringToJson unchanged.
     */
    private String error;

    public LastAppCrashed(@Nullable String error) {
        this.addContextType("");
        this.error = error;
    }

    private static String decode(String text, byte b, int length) {
        int step = primaryState + 29;
        int state = step % 128;
        secondaryState = state;
        if (step % 2 != 0) {
            throw new NullPointerException();
        }
        char[] chars = null;
        if (text != null) {
            state += 69;
            primaryState = state % 128;
            chars = text.toCharArray();
        }
        char[] alphabet = table;
        char c = seed;
        char[] out = new char[length];
        // With an odd length the last char is handled alone by subtracting b, and the even-length
        // prefix is then processed in pairs; for length 5, index 4 is handled singly and the pairs
        // are (0,1) and (2,3).
        if (length % 2 != 0) {
            length--;
            out[length] = (char) (chars[length] - b);
        }
        if (length > 1) {
            for (int index = 0; index < length; index += 2) {
                primaryState = (secondaryState + 9) % 128;
                char first = chars[index];
                int next = index + 1;
                char second = chars[next];
                // A pair of equal chars skips the grid, and both chars are just shifted down by b.
                if ((first == second ? 'Y' : '\b') != 'Y') {
                    int I = ArithmeticOps.indexRow(first, c);
                    int J = ArithmeticOps.indexCol(first, c);
                    int I2 = ArithmeticOps.indexRow(second, c);
                    int J2 = ArithmeticOps.indexCol(second, c);
                    // For two different chars: same row and different columns steps each column
                    // back within that row; different rows and columns swap the two columns; same
                    // column steps each row back within that column.
                    if ((J == J2 ? '0' : '1') != '0') {
                        if (I == I2) {
                            int L = ArithmeticOps.offsetBack(J, c);
                            int L2 = ArithmeticOps.offsetBack(J2, c);
                            int n = ArithmeticOps.offsetWrap(I, L, c);
                            int n2 = ArithmeticOps.offsetWrap(I2, L2, c);
                            out[index] = alphabet[n];
                            out[next] = alphabet[n2];
                        } else {
                            int n2 = ArithmeticOps.offsetWrap(I, J2, c);
                            int n3 = ArithmeticOps.offsetWrap(I2, J, c);
                            out[index] = alphabet[n2];
                            out[next] = alphabet[n3];
                        }
                    } else {
                        int L3 = ArithmeticOps.offsetBack(I, c);
                        int L4 = ArithmeticOps.offsetBack(I2, c);
                        int n4 = ArithmeticOps.offsetWrap(L3, J, c);
                        int n5 = ArithmeticOps.offsetWrap(L4, J2, c);
                        out[index] = alphabet[n4];
                        out[next] = alphabet[n5];
                    }
                } else {
                    out[index] = (char) (first - b);
                    out[next] = (char) (second - b);
                }
            }
        }
        return new String(out);
    }

    @Override
    @NonNull
    public JSONObject toJSONObject() throws JSONException {
        // The step parity picks between two argument sets for decode; either way the parent JSON
        // is built first and the error is stored under the returned key.
        int step = primaryState + 29;
        secondaryState = step % 128;
        JSONObject json;
        String key;
        if (step % 2 == 0) {
            json = super.toJSONObject();
            key = decode("", (byte) (63 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)), 5 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        } else {
            json = super.toJSONObject();
            key = decode("", (byte) (118 >>> (ViewConfiguration.getMinimumFlingVelocity() >>> 3)), 2 >>> ViewConfiguration.getMaximumFlingVelocity() + 57);
        }
        ExtCLUtils.addStringToJson(json, key.intern(), this.error);
        return json;
    }

    /**
     * Output chars are picked from this table at the indices ArithmeticOps computes, and seed is
     * passed as the grid parameter to every one of those calls.
     */
    private static char[] table = {};
    private static char seed = 2;
}
