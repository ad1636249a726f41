/*
 * Undoes sixteen shift-add-xor Feistel rounds on the two chars of v, in place.
 */
package com.d.e;

public final class CharBlockCipher
{
	public static void transform(char[] v, char k0, char k1, char k2, char k3)
	{
		// This equals 16 * delta truncated to 16 bits, so sum is back at 0 after the loop.
		char sum = (char) 0xe370;
		char delta = (char) 0x9e37;
		for (int i = 0;i<16;i++)
		{
			v[1] -= ((char) ((v[0] << 4) + k2)) ^ ((char) (v[0] + sum)) ^ ((char) ((v[0] >>> 5) + k3));
			v[0] -= ((char) ((v[1] << 4) + k0)) ^ ((char) (v[1] + sum)) ^ ((char) ((v[1] >>> 5) + k1));
			sum -= delta;
		}
	}
}
