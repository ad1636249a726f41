package com.d.e;

// Subkeys and tables of the hiding runtime's block cipher; written only as far as compiling needs.
final class KeySchedule
{
	int[] keys;
	int[][] tables;

	KeySchedule(int[] key, int rounds, boolean decrypt, boolean checkWeak)
	{
	}
}
