/*
 * Discrete event that carries an arbitrary JSON payload plus a map of extra properties.
 * toJSONObject builds a nested object that holds the payload under one key and each extra property
 * beside it, then stores that nested object as a JSON string, not as an object, in the parent
 * event's JSON. Both field keys come from a static char-shifting helper, and static counters
 * change as calls pass through.
 */
package com.netflix.cl.model.event.discrete;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.util.ExtCLUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugEvent extends DiscreteEvent {
    // Opaque state that steers the decoy branches below.
    private static int primaryState = 1;
    private static int secondaryState;

    private JSONObject data;
    /**
     * Entries are copied into the nested data object on each serialization, in HashMap iteration
     * order, which is unspecified.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();

    public DebugEvent(@Nullable JSONObject data) {
        this.addContextType("");
        this.data = data;
    }

    /**
     * Each char is shifted by shift minus 152; when rotation is positive the array is rotated left
     * by that many places, and when reverse is set the result is reversed. Example: length 5 with
     * rotation 1 turns abcde into bcdea, as copy[0] moves to the last slot and copy[1..4] move to
     * the front.
     */
    private static String decode(int length, int shift, boolean reverse, String text, int rotation) {
        int step = primaryState + 95;
        secondaryState = step % 128;
        if (step % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        char[] chars = text != null ? text.toCharArray() : null;
        char[] out = new char[length];
        int index = 0;
        while ((index < length ? 'J' : '+') == 'J') {
            out[index] = (char) (chars[index] + shift);
            out[index] = (char) (out[index] - 152);
            index++;
        }
        if (rotation > 0) {
            primaryState = (secondaryState + 73) % 128;
            char[] copy = new char[length];
            System.arraycopy(out, 0, copy, 0, length);
            System.arraycopy(copy, 0, out, length - rotation, rotation);
            System.arraycopy(copy, rotation, out, 0, length - rotation);
            primaryState = (secondaryState + 45) % 128;
        }
        if (reverse) {
            secondaryState = (primaryState + 49) % 128;
            char[] reversed = new char[length];
            int position = 0;
            while ((position < length ? 20 : 'G') != 'G') {
                int loopStep = primaryState + 51;
                secondaryState = loopStep % 128;
                if (loopStep % 2 == 0) {
                    reversed[position] = out[(length - position) - 1];
                    position++;
                } else {
                    reversed[position] = out[length % position - 1];
                    position += 93;
                }
            }
            out = reversed;
        }
        return new String(out);
    }

    @Override
    @NonNull
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        JSONObject data = new JSONObject();
        // The payload is only added when present, but the nested object is still written when it
        // is absent.
        if ((this.data != null ? 'V' : '\'') == 'V') {
            data.put(decode(3 - TextUtils.indexOf("", '0', 0, 0), Color.alpha(0) + 254, false, "", TextUtils.indexOf("", "", 0) + 4).intern(), this.data);
        }
        for (Map.Entry<String, Object> entry : this.additionalProperties.entrySet()) {
            secondaryState = (primaryState + 11) % 128;
            ExtCLUtils.addObjectToJson(data, entry.getKey(), entry.getValue());
            secondaryState = (primaryState + 77) % 128;
        }
        // data.toString() stores the nested object as text, so a reader has to parse this field
        // again to get at the payload and extra properties.
        json.put(decode(5 - View.resolveSizeAndState(0, 0, 0), 254 - TextUtils.lastIndexOf("", '0'), false, "", (int)TypedValue.complexToFloat(0) + 1).intern(), data.toString());
        return json;
    }
}
