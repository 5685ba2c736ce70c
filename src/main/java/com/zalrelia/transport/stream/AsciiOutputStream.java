package com.zalrelia.transport.stream;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output of an ASCII (text) transfer: every line end leaves as CR LF, the network form of text.
 */
public final class AsciiOutputStream extends FilterOutputStream
{
	private int last = -1;

	public AsciiOutputStream(OutputStream out)
	{
		super(out);
	}

	public void write(int data) throws IOException
	{
		write(new byte[] { (byte)data }, 0, 1);
	}

	/**
	 * A LF not already preceded by CR gets one.
	 */
	public void write(byte[] data, int off, int len) throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(len + len / 8 + 1);
		for (int i = off; i < off + len; i++)
		{
			if (data[i] == '\n' && last != '\r')
			{
				buffer.write('\r');
			}
			buffer.write(data[i]);
			last = data[i];
		}
		buffer.writeTo(out);
	}
}
