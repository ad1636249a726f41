/*
 * Rewrites slot (pos+3)%4 of both arrays using products with 32718 and 65535.
 */
package com.d.e;

public final class CharMixer
{
	public static void mix(char[] a, char[] b, int pos)
	{
		int acc = a[pos % 4] * 32718;
		int bi = (pos + 2) % 4;
		char value = (char) ((acc + b[bi]) % 65535);
		int ai = (pos + 3) % 4;
		// This reads the old a[ai], which must happen before the next line overwrites it.
		b[ai] = (char) ((a[ai] * 32718 + b[bi]) / 65535);
		a[ai] = value;
	}
}
