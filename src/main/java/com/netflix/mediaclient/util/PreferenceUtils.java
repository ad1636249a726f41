/*
 * Wraps reads and writes of one private SharedPreferences file, "nfxpref", in static helpers that
 * catch every Throwable. A null context or a failure yields the default value on reads and false
 * on writes. Writes use apply, so true means the change was queued, not that it is on disk.
 * Instances act as an MSL client response hook: onDelivered fetches the response headers for a
 * delivered request, and AuthFailureError scans them for two token headers and hands each value to
 * the MslClientSettings callback.
 */
package com.netflix.mediaclient.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PreferenceUtils implements com.netflix.msl.client.d.ResponseHeaderReader,
        com.netflix.msl.client.d.DeliveryListener {
    /**
     * Receives the token header values found in responses; it is set once in the constructor.
     */
    private final com.netflix.msl.client.c.MslClientSettings callback;

    public PreferenceUtils(com.netflix.msl.client.c.MslClientSettings callback) {
        this.callback = callback;
    }

    /**
     * Returns defaultValue when the context is null or the lookup throws; mode 0 is
     * Context.MODE_PRIVATE.
     */
    public static String getString(Context context, String key, String defaultValue) {
        String value = defaultValue;
        boolean hasContext = true;
        if (context == null) {
            hasContext = false;
        }
        if (!hasContext) {
            return value;
        }
        try {
            value = context.getSharedPreferences("nfxpref", 0).getString(key, value);
        } catch (Throwable th) {
            value = defaultValue;
        }
        return value;
    }

    public static void commit(final Context context) {
        try {
            // run() is called directly rather than start(), so the commit executes on the calling
            // thread and any exception it throws lands in the catch below.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    context.getSharedPreferences("nfxpref", 0).edit().commit();
                }
            }).run();
        } catch (Throwable th) {
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        long value = defaultValue;
        boolean hasContext = true;
        if (context == null) {
            hasContext = false;
        }
        if (!hasContext) {
            return value;
        }
        try {
            value = context.getSharedPreferences("nfxpref", 0).getLong(key, value);
        } catch (Throwable th) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Returns false for a null context, a null preferences object or editor, or any Throwable;
     * true only means that apply queued the removal.
     */
    public static boolean remove(Context context, String key) {
        boolean success = true;
        if (context == null) {
            success = false;
        }
        if (!success) {
            return false;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("nfxpref", 0);
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (edit != null) {
                    edit.remove(key);
                    edit.apply();
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
        } catch (Throwable th) {
            success = false;
        }
        return success;
    }

    /**
     * Same contract as putString and putLong: false on a null context or an exception, otherwise
     * true once apply has queued the write.
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        boolean success = true;
        if (context == null) {
            success = false;
        }
        if (!success) {
            return false;
        }
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("nfxpref", 0).edit();
            edit.putBoolean(key, value);
            edit.apply();
        } catch (Throwable th) {
            success = false;
        }
        return success;
    }

    public static boolean putString(Context context, String key, String value) {
        boolean success = true;
        if (context == null) {
            success = false;
        }
        if (!success) {
            return false;
        }
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("nfxpref", 0).edit();
            edit.putString(key, value);
            edit.apply();
        } catch (Throwable th) {
            success = false;
        }
        return success;
    }

    public static boolean getBoolean(Context context, String key) {
        // value first serves as a null-context flag and then holds the stored boolean, so a null
        // context, a missing key and a throwing read all return false.
        boolean value = false;
        if (context == null) {
            value = true;
        }
        if (value) {
            return false;
        }
        try {
            value = context.getSharedPreferences("nfxpref", 0).getBoolean(key, false);
        } catch (Throwable th) {
        }
        return value;
    }

    /**
     * Forgets which call last started a logout (kept by the user agent's logout recorder).
     */
    public static boolean resetLogoutState(Context context) {
        return remove(context, "pref_last_logout_call");
    }

    public static boolean putLong(Context context, String key, long value) {
        boolean success = true;
        if (context == null) {
            success = false;
        }
        if (success) {
            try {
                SharedPreferences.Editor edit = context.getSharedPreferences("nfxpref", 0).edit();
                edit.putLong(key, value);
                edit.apply();
            } catch (Throwable th) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Header names are matched case-insensitively, and a multi-valued header is joined with ", ",
     * so ["a","b"] becomes "a, b". An empty list becomes an empty string that is still forwarded,
     * while a header whose list is null is skipped.
     */
    @Override
    public final void AuthFailureError(Map<String, List<String>> map) {
        if (map == null) {
            return;
        }
        map.size();
        for (String headerName : map.keySet()) {
            List<String> list = map.get(headerName);
            String headerValue = null;
            if (list != null) {
                StringBuilder sb = new StringBuilder();
                Iterator<String> it = list.iterator();
                boolean first = true;
                while (it.hasNext()) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(", ");
                    }
                    sb.append(it.next());
                }
                headerValue = sb.toString();
            }
            // The device-id-token header goes to Cache$Entry and the SSO-token header goes to
            // CacheDispatcher; if several keys match case-insensitively, each one is forwarded in
            // turn.
            if ("x-netflix-deviceidtoken".equalsIgnoreCase(headerName) && headerValue != null) {
                this.callback.Cache$Entry(headerValue);
            }
            if ("x-netflix-ssotoken".equalsIgnoreCase(headerName) && headerValue != null) {
                this.callback.CacheDispatcher(headerValue);
            }
        }
    }

    /**
     * Acts only when the request is an MslUrlHttpURLConnectionImpl. The stream's hashCode is the
     * key passed to responseHeaders, the stream itself is neither read nor closed here, and a null
     * header map is ignored by AuthFailureError.
     */
    @Override
    public final void onDelivered(com.netflix.msl.io.Request request, InputStream inputStream) {
        com.netflix.msl.client.d.MslUrlHttpURLConnectionImpl executorDelivery;
        if (request == null || inputStream == null) {
            return;
        }
        if (request instanceof com.netflix.msl.client.d.MslUrlHttpURLConnectionImpl) {
            executorDelivery = (com.netflix.msl.client.d.MslUrlHttpURLConnectionImpl) request;
        } else {
            executorDelivery = null;
        }
        if (executorDelivery == null) {
            return;
        }
        AuthFailureError(executorDelivery.responseHeaders(inputStream.hashCode()));
    }
}
