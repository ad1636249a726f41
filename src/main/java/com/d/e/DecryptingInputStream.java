package com.d.e;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Input stream that decrypts 8-byte blocks read from the wrapped stream.
 * The number of rounds is clamped to 3..16. In mode 2 each block is
 * chained with the previous encrypted block, starting from the iv.
 * The last byte of the final block gives the number of padding bytes.
 */
public final class DecryptingInputStream extends FilterInputStream
{
	private final int rounds;
	private KeySchedule cipher;
	/** 64 bit block buffer */
	private byte[] block;
	/* 64 bit buf supplied as iv */
	private byte[] chainBlock;
	private byte[] nextChainBlock;
	/** Mode that specifies if we do CBC between blocks. */
	private int mode;
	/** Output words of the block function */
	private int[] outWords;
	/** Pointer pointing the byte to consume in the internal buffer */
	private int bufPos = 8;
	/** Size of the internal buffer (number of meaningful bytes in it) */
	private int bufLen = 8;
	/** Look-ahead byte (tells whether the current block is the last one) */
	private int pendingByte = Integer.MAX_VALUE;

	public DecryptingInputStream(InputStream in, int[] key, byte[] iv, int rounds, boolean checkOverflow, int mode) throws IOException
	{
		super(in);
		this.rounds = Math.min(Math.max(rounds, 3), 16);
		block = new byte[8];
		chainBlock = new byte[8];
		nextChainBlock = new byte[8];
		outWords = new int[2];
		this.mode = mode;
		if (mode == 2)
		{
			System.arraycopy(iv, 0, chainBlock, 0, 8);
		}
		cipher = new KeySchedule(key, this.rounds, true, false);
	}

	private void decryptBlock()
	{
		if (mode == 2)
		{
			System.arraycopy(block, 0, nextChainBlock, 0, block.length);
		}
		int b0 = ((block[0] << 24) & 0xff000000) + ((block[1] << 16) & 0xff0000) + ((block[2] << 8) & 0xff00) + (block[3] & 0xff);
		int b1 = ((block[4] << 24) & 0xff000000) + ((block[5] << 16) & 0xff0000) + ((block[6] << 8) & 0xff00) + (block[7] & 0xff);
		FeistelCipher.processBlock(b0, b1, false, rounds, cipher.keys, cipher.tables, outWords);
		int r0 = outWords[0];
		int r1 = outWords[1];
		block[0] = (byte) (r0 >> 24);
		block[1] = (byte) (r0 >> 16);
		block[2] = (byte) (r0 >> 8);
		block[3] = (byte) (r0);
		block[4] = (byte) (r1 >> 24);
		block[5] = (byte) (r1 >> 16);
		block[6] = (byte) (r1 >> 8);
		block[7] = (byte) (r1);
		if (mode == 2)
		{
			for (int i = 0;i<8;i++)
			{
				block[i] = (byte) (block[i] ^ chainBlock[i]);
			}
			System.arraycopy(nextChainBlock, 0, chainBlock, 0, nextChainBlock.length);
		}
	}

	private int fillBuffer() throws IOException
	{
		if (pendingByte == Integer.MAX_VALUE)
		{
			pendingByte = in.read();
		}
		if (bufPos == 8)
		{
			block[0] = (byte) pendingByte;
			if (pendingByte < 0) throw new IllegalStateException("unexpected block size");
			int i = 1;
			while (true)
			{
				int l = in.read(block, i, 8 - i);
				if (l <= 0)
				{
					break;
				}
				if ((i += l) >= 8)
				{
					break;
				}
			}
			if (i<8) 
			{
				throw new IllegalStateException("unexpected block size");
			}
			decryptBlock();
			pendingByte = in.read();
			bufPos = 0;
			if (pendingByte < 0)
			{
				bufLen = 8 - (block[7] & 0xff);
			}
			else
			{
				bufLen = 8;
			}
		}
		return bufLen;
	}

	@Override
	public final int available() throws IOException
	{
		fillBuffer();
		return bufLen - bufPos;
	}

	@Override
	public final boolean markSupported()
	{
		return false;
	}

	@Override
	public final int read() throws IOException
	{
		fillBuffer();
		if (bufPos >= bufLen)
		{
			return -1;
		}
		return block[bufPos++] & 0xff;
	}

	@Override
	public final int read(byte[] b, int off, int len) throws IOException
	{
		int goal = off + len;
		for (int i = off;i<goal;i++)
		{
			fillBuffer();
			if (bufPos >= bufLen) 
			{
				if (i == off) return -1;
				return len - (goal - i);
			}
			b[i] = block[bufPos++];
		}
		return len;
	}

	@Override
	public final long skip(long nofbytes) throws IOException
	{
		long i;
		for (i = 0;i<nofbytes;i++)
		{
			if (read() == -1) return i;
		}
		return i;
	}
}
