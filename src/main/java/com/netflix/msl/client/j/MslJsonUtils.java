package com.netflix.msl.client.j;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.msl.client.AbstractMslClient;
import com.netflix.msl.client.d.MslUrlHttpURLConnectionImpl;
import com.netflix.msl.io.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MslJsonUtils {
    // Control-flow counters; some parity states deliberately throw.
    private static int flowState = 1;
    private static int flowCounter;
    private static char[] charTable = {'S', '\u00a7', '\u00a7', '\u00af'};

    public static Map<String, Object> toMap(JSONObject jsonObj) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator keys = jsonObj.keys();
        while (keys.hasNext()) {
            int r5 = flowCounter + 69;
            flowState = r5 % 128;
            String key = (String) keys.next();
            map.put(key, toJavaValue(jsonObj.get(key)));
        }
        int r5 = flowCounter + 71;
        flowState = r5 % 128;
        if (r5 % 2 == 0) {
            int i = 68 / 0;
        }
        return map;
    }

    public static void requireReady(AbstractMslClient.RequestHandle value) {
        int r0 = flowCounter + 95;
        flowState = r0 % 128;
        if (value == null) {
            throw new IllegalStateException("MSL channel and URL not known! This should NOT happen!");
        }
        MslUrlHttpURLConnectionImpl url = value.delivery;
        if (url == null) {
            throw new IllegalStateException("MSL URL not known! This should NOT happen!");
        }
        url.cancelAll();
        r0 = flowCounter + 93;
        flowState = r0 % 128;
    }

    public static boolean isBlank(String data) {
        int r0 = flowState + 109;
        flowCounter = r0 % 128;
        if (r0 % 2 != 0) {
            throw null;
        }
        if (data != null && !"".equals(data.trim())) {
            r0 = flowState + 7;
            flowCounter = r0 % 128;
            if (r0 % 2 != 0) {
                throw null;
            }
            return false;
        }
        return true;
    }

    private static List toList(JSONArray jsonArray) throws JSONException {
        List list = new ArrayList<>();
        int r4 = flowCounter + 83;
        flowState = r4 % 128;
        int i = 0;
        while (i < jsonArray.length()) {
            int r7 = flowCounter + 1;
            flowState = r7 % 128;
            list.add(toJavaValue(jsonArray.get(i)));
            if (r7 % 2 == 0) {
                i += 4;
            } else {
                i++;
            }
        }
        return list;
    }

    // Decodes a string from the character table using start, length, offset and rotation parameters.
    private static String decode(String text, boolean flip, int[] params) {
        try {
            byte[] bytes = text != null ? text.getBytes("ISO-8859-1") : null;
            int start = params[0];
            int count = params[1];
            int offset = params[2];
            int split = params[3];
            char[] copy = new char[count];
            System.arraycopy(charTable, start, copy, 0, count);
            if (bytes != null) {
                int r9 = flowState + 77;
                flowCounter = r9 % 128;
                char[] result = new char[count];
                char m = '\u0000';
                for (int index = 0; index < count; index++) {
                    if (bytes[index] == 1) {
                        result[index] = (char) (((copy[index] << 1) + 1) - m);
                    } else {
                        result[index] = (char) ((copy[index] << 1) - m);
                    }
                    m = result[index];
                }
                copy = result;
            }
            if (split > 0) {
                int r7 = flowState + 65;
                flowCounter = r7 % 128;
                char[] buf = new char[count];
                System.arraycopy(copy, 0, buf, 0, count);
                System.arraycopy(buf, 0, copy, count - split, split);
                System.arraycopy(buf, split, copy, 0, count - split);
            }
            if (flip) {
                char[] scratch = new char[count];
                int i2 = 0;
                while (i2 < count) {
                    int r10 = flowState + 85;
                    flowCounter = r10 % 128;
                    if (r10 % 2 != 0) {
                        scratch[i2] = copy[(count - i2) % 0];
                        i2 += 115;
                    } else {
                        scratch[i2] = copy[(count - i2) - 1];
                        i2++;
                    }
                }
                copy = scratch;
            }
            if (offset > 0) {
                for (int i3 = 0; i3 < count; i3++) {
                    copy[i3] -= params[2];
                }
            }
            return new String(copy);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static Network getNetwork() {
        int r0 = flowCounter + 51;
        flowState = r0 % 128;
        Network network = Network.JSON;
        r0 = flowCounter + 75;
        flowState = r0 % 128;
        if (r0 % 2 == 0) {
            throw null;
        }
        return network;
    }

    private static Object toJavaValue(Object elem) throws JSONException {
        int r0 = flowCounter + 99;
        flowState = r0 % 128;
        if (elem == JSONObject.NULL) {
            return null;
        }
        if (elem instanceof JSONObject) {
            return toMap((JSONObject) elem);
        }
        if (!(elem instanceof JSONArray)) {
            return elem;
        }
        List list = toList((JSONArray) elem);
        r0 = flowState + 67;
        flowCounter = r0 % 128;
        if (r0 % 2 != 0) {
            throw null;
        }
        return list;
    }

    // Builds a JSON array holding an empty object followed by the request description.
    public static String buildRequest(@NonNull String uri, @NonNull String type, @Nullable Map<String, String> query, @Nullable String files, @Nullable String header) throws JSONException {
        JSONObject result = new JSONObject();
        JSONObject req = new JSONObject();
        req.put("path", (Object) uri);
        JSONObject queryJson = new JSONObject();
        if (query != null) {
            int r6 = flowCounter + 43;
            flowState = r6 % 128;
            for (Map.Entry<String, String> entry : query.entrySet()) {
                queryJson.put(entry.getKey(), (Object) entry.getValue());
            }
        }
        req.put("query", files == null ? new JSONObject() : (Object) files);
        req.put("headers", queryJson);
        boolean blank = true;
        if (header != null) {
            int r6 = flowCounter + 41;
            flowState = r6 % 128;
            if (r6 % 2 == 0) {
                "".equals(header.trim());
                throw null;
            }
            blank = "".equals(header.trim());
        }
        if (blank) {
            int r6 = flowCounter + 77;
            flowState = r6 % 128;
            r6 = flowState + 37;
            flowCounter = r6 % 128;
        } else {
            JSONObject payload = new JSONObject();
            req.put("payload", payload);
            payload.put(decode("\0\u0001\u0001\u0001", false, new int[]{0, 4, 69, 1}).intern(), (Object) header);
        }
        boolean isBlank = type == null || "".equals(type.trim());
        if (!isBlank) {
            req.put("method", (Object) type);
        }
        JSONArray requests = new JSONArray();
        requests.put(result);
        requests.put(req);
        return requests.toString();
    }

    public static String join(List<String> data) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (int i = 0; i < data.size(); i++) {
            if (!first) {
                builder.append(";");
            } else {
                int r3 = flowCounter + 81;
                flowState = r3 % 128;
                first = false;
            }
            builder.append(data.get(i));
        }
        String result = builder.toString();
        int r5 = flowState + 97;
        flowCounter = r5 % 128;
        if (r5 % 2 != 0) {
            throw null;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
