package com.zalrelia.transport.stream;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input of an ASCII (text) transfer: every CR LF of the network form arrives as a single LF.
 */
public final class AsciiInputStream extends FilterInputStream
{
	private static final int NONE = -2;

	// the byte read after a CR that was not followed by LF
	private int next = NONE;

	public AsciiInputStream(InputStream in)
	{
		super(new BufferedInputStream(in));
	}

	public int read() throws IOException
	{
		int data;
		if (next != NONE)
		{
			data = next;
			next = NONE;
		}
		else
		{
			data = in.read();
		}
		if (data == '\r')
		{
			int following = in.read();
			if (following == '\n')
			{
				return '\n';
			}
			next = following;
		}
		return data;
	}

	/**
	 * Reads at least one byte, then what is there without waiting.
	 */
	public int read(byte[] data, int off, int len) throws IOException
	{
		if (len <= 0)
		{
			return 0;
		}
		int value = read();
		if (value < 0)
		{
			return -1;
		}
		data[off] = (byte)value;
		int count = 1;
		while (count < len && (next != NONE || in.available() > 0))
		{
			if ((value = read()) < 0)
			{
				break;
			}
			data[off + count++] = (byte)value;
		}
		return count;
	}
}
