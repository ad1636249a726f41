package com.d.e;

public final class FeistelCipher
{
	/**
	 * Process a 64 bit block with a table driven Feistel network.
	 * 
	 * @param v0 first half of the 64 bit block (paired with v1)
	 * @param v1 second half of the 64 bit block (paired with v0)
	 * @param forward if false, the subkeys are applied in reverse order
	 * @param rounds number of rounds
	 * @param subkeys the subkeys
	 * @param tables fast-path lookup tables
	 * @param out output area for the processed 64-bit block
	 */
	public static void processBlock(int v0, int v1, boolean forward, int rounds, int[] subkeys, int[][] tables, int[] out)
	{
		if (!forward)
		{
			reverseWords(subkeys);
		}

		for (int i = 0;i<rounds;i++)
		{
			int a0 = v0 ^ subkeys[i];
			int b0 = ((tables[0][a0 >>> 24] + tables[1][(a0 >>> 16) & 0xff]) ^
				tables[2][(a0 >>> 8) & 0xff]) + tables[3][a0 & 0xff];
			v0 = v1 ^ b0;
			v1 = a0;
		}
		v0 ^= subkeys[subkeys.length - 2];
		v1 ^= subkeys[subkeys.length - 1];

		if (!forward)
		{
			reverseWords(subkeys);
		}
		out[0] = v1;
		out[1] = v0;
	}

	private static void reverseWords(int[] a)
	{
		for (int i = 0;i<a.length/2;i++)
		{
			int tmp = a[i];
			a[i] = a[a.length - i - 1];
			a[a.length - i - 1] = tmp;
		}
	}
}
