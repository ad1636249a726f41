/*
 * Up to four chars whose mask bit equals targetbit go to the front in order, and the rest start at
 * index 4.
 */
package com.d.e;

public final class CharPermuter
{
	public static char[] permute(long mask, char[] src, int targetbit) 
	{
		char[] tgt = new char[src.length];
		int ti = 4;
		int si = 0;
		for (int i = 0;i<src.length;i++)
		{
			// Once the back part is full, the remaining chars go to the front whatever their mask
			// bit.
			if (((mask >>> i) & 1) == targetbit && si < 4 || ti >= tgt.length)
			{
				tgt[si++] = src[i];
			}
			else
			{
				tgt[ti++] = src[i];
			}
		}
		return tgt;
	}
}
