/*
 * Discrete event that records an error message string. toJSONObject adds the message to the parent
 * event's JSON under a key built at call time by a helper that runs a four-char state through
 * CharMixer at each index and XORs the data chars with that state and with three static values.
 * Static counters change as calls pass through.
 */
package com.netflix.cl.model.event.discrete;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.d.e.CharMixer;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionOccurred extends DiscreteEvent {
    // Opaque state that steers the decoy branches below.
    private static int primaryState = 1;
    private static int secondaryState;
    /**
     * The message is stored as given and is written through addStringToJson during serialization.
     */
    private String error;

    public ExceptionOccurred(@NonNull String error) {
        this.addContextType("");
        this.error = error;
    }

    private static String decode(char c, String stateText, String dataText, String tweakText, int offset) {
        char[] tweakChars = null;
        if (tweakText != null) {
            int step = primaryState + 83;
            secondaryState = step % 128;
            if (step % 2 != 0) {
                throw new NullPointerException();
            }
            tweakChars = tweakText.toCharArray();
        }
        char[] dataChars = null;
        if (dataText != null) {
            int step = secondaryState + 77;
            primaryState = step % 128;
            if (step % 2 == 0) {
                throw new NullPointerException();
            }
            dataChars = dataText.toCharArray();
        }
        char[] stateChars = null;
        if (stateText != null) {
            int step = primaryState + 89;
            secondaryState = step % 128;
            stateChars = stateText.toCharArray();
            if (step % 2 != 0) {
                throw new ArithmeticException("/ by zero");
            }
        }
        // The mixing works on copies; before the loop, c is folded into state[0] by XOR and offset
        // is added to tweak[2].
        char[] state = stateChars.clone();
        char[] tweak = tweakChars.clone();
        state[0] = (char) (c ^ state[0]);
        tweak[2] = (char) (tweak[2] + offset);
        char[] out = new char[dataChars.length];
        int index = 0;
        // At each index CharMixer updates the state, then the data char is XORed with state[(index
        // + 3) % 4], so index 0 uses state[3], index 1 uses state[0], and the pattern repeats
        // every four chars; key, mask and seed are XORed in after, with the char cast keeping only
        // the low 16 bits of each result.
        while ((index < dataChars.length ? '6' : '8') == '6') {
            CharMixer.mix(state, tweak, index);
            out[index] = (char) (dataChars[index] ^ state[(index + 3) % 4]);
            out[index] = (char) (out[index] ^ key);
            out[index] = (char) (out[index] ^ mask);
            out[index] = (char) (out[index] ^ seed);
            index++;
        }
        secondaryState = (primaryState + 69) % 128;
        return new String(out);
    }

    @Override
    @NonNull
    public JSONObject toJSONObject() throws JSONException {
        secondaryState = (primaryState + 87) % 128;
        JSONObject json = super.toJSONObject();
        // The message goes through addStringToJson under the key that decode returns.
        ExtCLUtils.addStringToJson(json, decode((char) (60179 - (ViewConfiguration.getScrollDefaultDelay() >> 16)), "", "", "", TextUtils.getCapsMode("", 0, 0) + 1400414195).intern(), this.error);
        secondaryState = (primaryState + 63) % 128;
        return json;
    }

    /**
     * These three static values are XORed into every char decode produces.
     */
    private static long key = 0;
    private static char seed = 0;
    private static int mask = 959591656;
}
