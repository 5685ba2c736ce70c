/*
 * Passes every write to a wrapped OutputStream and counts the bytes in a FluxMeter, so peakFlux
 * and currentFlux report byte rates; close and flush go straight through.
 */
package com.zalrelia.net;

import com.zalrelia.FluxMeter;

import java.io.IOException;
import java.io.OutputStream;

public final class FluxOutputStream extends OutputStream
{
	private OutputStream stream;

	private FluxMeter meter;

	public FluxOutputStream(OutputStream target)
	{
		this.stream = target;

		this.meter = new FluxMeter();
	}

	public final void finalize()
	{
		this.stream = null;

		this.meter = null;
	}

	public final void close() throws IOException
	{
		this.stream.close();
	}

	public final void flush() throws IOException
	{
		this.stream.flush();
	}

	public final void write(int data) throws IOException
	{
		this.meter.increment();

		this.stream.write(data);
	}

	public final void write(byte[] data) throws IOException
	{
		// Each write form adds the byte count it is about to send: 1 for a single byte, the array
		// length, or len for a slice, and the meter is updated before the write.
		this.meter.add(data.length);

		this.stream.write(data);
	}

	public final void write(byte[] data, int off, int len) throws IOException
	{
		this.meter.add(len);

		this.stream.write(data, off, len);
	}

	public final int peakFlux()
	{
		return this.meter.getPeakFlux();
	}

	public final int currentFlux()
	{
		return this.meter.getFlux();
	}
}
