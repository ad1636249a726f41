package com.d.e;

public final class AesTables
{
	private static byte[] sBox = new byte[256];
	static final byte[] invSBox = new byte[256];

	static final int[] encTable0 = new int[256];
	static final int[] encTable1 = new int[256];
	static final int[] encTable2 = new int[256];
	static final int[] encTable3 = new int[256];

	private static int[] roundConstants = new int[10];

	/*
	 * Construct the S-box by walking the field with generator 3 and
	 * scrambling the bits of the inverse, then the inverse S-box, the
	 * key transform tables and the round constants.
	 */
	static
	{
		byte a = 1;
		/*
		 * Note that this loop completes when a is back at 1.
		 */
		byte b = 1; 
		do
		{
			// multiply a by 3 in F(256)
			a = (byte) (a ^ (a << 1) ^ ((a & 0x80) != 0 ? 0x1B : 0));

			/*
			 * Divide b by 3 in F(256).
			 */
			b ^= b << 1;
			b ^= b << 2;
			b ^= b << 4;
			b ^= (b & 0x80) != 0 ? 0x09 : 0;
			int q = b & 0xFF;

			/* Now we perform the bit scrambling. */
			sBox[a & 0xFF] = (byte) (q ^ 0x63 ^ (q << 1 | q >> 7) ^ (q << 2 | q >> 6) ^ (q << 3 | q >> 5) ^ (q >> 4 | q << 4));

			if ((a & 0xFF) == 1) break;
		}
		while (true);

		// 0 has no inverse and is not reached by the loop above
		sBox[0] = 0x63;

		for (int i = 0;i<256;i++)
		{
			int sidx = sBox[i] & 0xFF;
			invSBox[sidx] = (byte) i;
			int m1 = i << 1;
			if (m1 >= 256) m1 ^= 0x11b;
			int m2 = m1 << 1;
			if (m2 >= 256) m2 ^= 0x11b;
			int m3 = m2 << 1;
			if (m3 >= 256) m3 ^= 0x11b;
			int m9 = m3 ^ i;
			encTable0[sidx] = ((m1 ^ m2 ^ m3) << 24) | (m9 << 16) | ((m9 ^ m2) << 8) | (m9 ^ m1);
			encTable1[sidx] = (encTable0[sidx] << 24) | (encTable0[sidx] >>> 8);
			encTable2[sidx] = (encTable0[sidx] << 16) | (encTable0[sidx] >>> 16);
			encTable3[sidx] = (encTable0[sidx] << 8) | (encTable0[sidx] >>> 24);
		}
		roundConstants[0] = (0x01) << 24;
		int t = 1;
		for (int i = 1;i<10;i++)
		{
			t = t << 1;
			if (t >= 256) t = t ^ 0x11b;
			roundConstants[i] = t << 24;
		}
	}


	/**
	 * Split a 32 bit integer to 4 bytes made of 2 bits.
	 *
	 * @param value The number to split
	 * @return an array of 4 bytes of two bits
	 */
	public static byte[][] splitTwoBits(int value)
	{
		byte[][] r = new byte[4][];
		for (int i = 0;i<4;i++)
		{
			int n = value >>> (i << 3);
			r[i] = new byte[] {
				(byte) (n & 0x3), (byte) ((n >> 2) & 0x3), (byte) ((n >> 4) & 0x3), (byte) ((n >> 6) & 0x3)
			};
		}
		return r;
	}

	/**
	 * Turn the expanded key into round keys: the groups of 4 words are
	 * taken in reverse order and all but the first and last group are
	 * passed through the S-box and the transform tables.
	 *
	 * @param key
	 * 		the cipher key
	 * @param w
	 * 		the expanded key
	 * @param Nk
	 * 		the number of rounds
	 * @return the round keys
	 * @throws IllegalArgumentException if the key is not 16 bytes long.
	 */
	private static int[] transformRoundKeys(byte[] key, int[] w, int Nk) throws IllegalArgumentException
	{
		int blockSize = 16;
		if (key.length != blockSize) throw new IllegalArgumentException();

		int[] roundKeys = new int[(Nk + 1) * 4];

		// first 4 words are the last 4 words of the expanded key
		int rki = Nk * 4;
		int wr = rki + 1;
		roundKeys[0] = w[rki++];
		roundKeys[1] = w[wr++];
		roundKeys[2] = w[wr++];
		roundKeys[3] = w[wr];
		rki -= 5;
		for (int i = 0;i<Nk - 1;i++)
		{
			int r = w[rki++];
			r = encTable0[sBox[r >>> 24] & 0xFF] ^ encTable1[sBox[(r >>> 16) & 0xFF] & 0xFF] ^ encTable2[sBox[(r >>> 8) & 0xFF] & 0xFF] ^ encTable3[sBox[r & 0xFF] & 0xFF];
			roundKeys[i * 4 + 4] = r;

			r = w[rki++];
			r = encTable0[sBox[r >>> 24] & 0xFF] ^ encTable1[sBox[(r >>> 16) & 0xFF] & 0xFF] ^ encTable2[sBox[(r >>> 8) & 0xFF] & 0xFF] ^ encTable3[sBox[r & 0xFF] & 0xFF];
			roundKeys[i * 4 + 5] = r;

			r = w[rki++];
			r = encTable0[sBox[r >>> 24] & 0xFF] ^ encTable1[sBox[(r >>> 16) & 0xFF] & 0xFF] ^ encTable2[sBox[(r >>> 8) & 0xFF] & 0xFF] ^ encTable3[sBox[r & 0xFF] & 0xFF];
			roundKeys[i * 4 + 6] = r;

			r = w[rki];
			r = encTable0[sBox[r >>> 24] & 0xFF] ^ encTable1[sBox[(r >>> 16) & 0xFF] & 0xFF] ^ encTable2[sBox[(r >>> 8) & 0xFF] & 0xFF] ^ encTable3[sBox[r & 0xFF] & 0xFF];
			roundKeys[i * 4 + 7] = r;

			rki -= 7;
		}

		// last 4 words are the first 4 words of the expanded key, untransformed
		wr = (Nk - 1) * 4 + 4;
		roundKeys[wr++] = w[rki++];
		roundKeys[wr++] = w[rki++];
		roundKeys[wr++] = w[rki++];
		roundKeys[wr++] = w[rki++];

		return roundKeys;
	}

	/**
	 * Expand a 16 byte key into (rounds + 1) * 4 words and turn them
	 * into round keys.
	 *
	 * @param key
	 * 		The cipher key.
	 * @param rounds
	 * 		The number of rounds.
	 * @return The round keys.
	 * @throws IllegalArgumentException if the key is not 16 bytes long.
	 */
	static int[] expandKey(byte[] key, int rounds) throws IllegalArgumentException
	{
		int blockSize = 16;
		if (key.length != blockSize) throw new IllegalArgumentException();

		// w is the expanded key
		int[] w = new int[(rounds + 1) * 4];

		// begins with 4 words of the actual key
		for (int r = 0, j = 0;r<4;r++, j += 4)
		{
			w[r] = (key[j] << 24) | ((key[j + 1] & 0xFF) << 16) | ((key[j + 2] & 0xFF) << 8) | (key[j + 3] & 0xFF);
		}
		// Every fourth word is rotated, substituted through the S-box and
		// mixed with a round constant before being xored with the word
		// four places back.
		int i = 4;
		for (int rcon = 0, ii = 0;i<w.length;i++)
		{
			int temp = w[i - 1];
			if (ii == 0)
			{
				ii = 4;
				int sub = (sBox[(temp >>> 16) & 0xFF] << 24) | ((sBox[(temp >>> 8) & 0xFF] & 0xFF) << 16) | ((sBox[temp & 0xFF] & 0xFF) << 8);
				temp = ((sBox[temp >>> 24] & 0xFF) | sub) ^ roundConstants[rcon++];
			}
			w[i] = temp ^ w[i - 4];
			ii--;
		}
		return transformRoundKeys(key, w, rounds);
	}
}
