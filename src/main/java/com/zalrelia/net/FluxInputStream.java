package com.zalrelia.net;

import com.zalrelia.FluxMeter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream wrapper that counts every byte read through a FluxMeter, so the connection can
 * report current and peak byte rates.
 */
public final class FluxInputStream extends InputStream
{
	private InputStream stream;

	private FluxMeter meter;

	public FluxInputStream(InputStream source)
	{
		this.stream = source;

		this.meter = new FluxMeter();
	}

	public final void finalize()
	{
		this.stream = null;

		this.meter = null;
	}

	public final int available() throws IOException
	{
		return this.stream.available();
	}

	public final void close() throws IOException
	{
		this.stream.close();
	}

	public final int read() throws IOException
	{
		int data = this.stream.read();

		// The end of the stream is not counted.
		if (data >= 0)
		{
			this.meter.increment();
		}

		return data;
	}

	public final int read(byte[] data, int off, int len) throws IOException
	{
		int count = this.stream.read(data, off, len);

		if (count > 0)
		{
			this.meter.add(count);
		}

		return count;
	}

	public final int peakFlux()
	{
		return this.meter.getPeakFlux();
	}

	public final int currentFlux()
	{
		return this.meter.getCurrentFlux();
	}
}
