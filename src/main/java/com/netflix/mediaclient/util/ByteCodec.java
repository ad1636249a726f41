package com.netflix.mediaclient.util;

import android.util.Base64;

/**
 * Bytes as text and back: URL-safe Base64 on one line, so the text also serves as a file name.
 */
public final class ByteCodec {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, FLAGS);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, FLAGS);
    }
}
