package com.d.e;

public final class ArithmeticOps
{
	public static int multiplyAdd(int a, int b, int c)
	{
		return a * c + b;
	}

	public static int prevIndex(int pos, int len)
	{
		return (pos + len - 1) % len;
	}

	public static int quotient(int x, int y)
	{
		return x / y;
	}

	public static int remainder(int x, int y)
	{
		return x % y;
	}
}
