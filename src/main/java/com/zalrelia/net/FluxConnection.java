/*
 * Base for connections that expose metered input and output streams; subclasses fill the two
 * fields, which stay null until then. flushOutput and inputAvailable do nothing or report 0
 * without a stream, and fillProperties adds byte rates only for streams that exist.
 */
package com.zalrelia.net;

import com.zalrelia.adapter.Adapter;

import java.io.IOException;
import java.util.Properties;

public abstract class FluxConnection extends Adapter
{
	protected FluxInputStream inputFlux;

	protected FluxOutputStream outputFlux;

	public void finalize()
	{
		super.finalize();

		this.inputFlux = null;

		this.outputFlux = null;
	}

	/**
	 * Null here; SocketConnection returns its socket's remote address.
	 */
	public String remoteAddress()
	{
		return null;
	}

	public final FluxOutputStream getOutputFlux()
	{
		return this.outputFlux;
	}

	public final FluxInputStream getInputFlux()
	{
		return this.inputFlux;
	}

	public final void flushOutput() throws IOException
	{
		if (this.outputFlux != null)
		{
			this.outputFlux.flush();
		}
	}

	public final int inputAvailable() throws IOException
	{
		if (this.inputFlux != null)
		{
			return this.inputFlux.available();
		}

		return 0;
	}

	public final void fillProperties(Properties p)
	{
		super.fillProperties(p);

		if (this.inputFlux != null)
		{
			// Peak and current rates are written as text with a "bytes/s" suffix, e.g.
			// "512bytes/s".
			p.put("input peak flux", new StringBuffer(Integer.toString(this.inputFlux.peakFlux())).append("bytes/s").toString());

			p.put("input flux", new StringBuffer(Integer.toString(this.inputFlux.currentFlux())).append("bytes/s").toString());
		}

		if (this.outputFlux != null)
		{
			p.put("output peak flux", new StringBuffer(Integer.toString(this.outputFlux.peakFlux())).append("bytes/s").toString());

			p.put("output flux", new StringBuffer(Integer.toString(this.outputFlux.currentFlux())).append("bytes/s").toString());
		}
	}
}
