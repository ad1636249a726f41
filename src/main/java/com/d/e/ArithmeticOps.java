/*
 * Integer index helpers: the linear index a*c+b, quotient and remainder, and a cyclic step back.
 */
package com.d.e;

public final class ArithmeticOps
{
	public static int offsetWrap(int a, int b, int c)
	{
		return a * c + b;
	}

	public static int offsetBack(int pos, int len)
	{
		// Adding len keeps the result non-negative, so pos 0 with len 4 gives 3.
		return (pos + len - 1) % len;
	}

	public static int indexRow(int x, int y)
	{
		return x / y;
	}

	public static int indexCol(int x, int y)
	{
		return x % y;
	}
}
