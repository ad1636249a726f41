package com.d.e;

public class ByteMask {

    /*
     * Xors every byte whose index has its bit set in the mask with the key.
     */
    public static void xorMasked(byte[] b, byte key, long mask) {
        for (int i = 0; i < b.length; i++) {
            if ((mask & (1L << i)) != 0) b[i] ^= key;
        }
    }
}
