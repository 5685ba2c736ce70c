package com.zalrelia.transport.stream;

import com.zalrelia.net.FluxConnection;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream link that hands out the adapter's metered streams as they are, for line-based text.
 */
public final class RawConnection extends StreamConnection
{
	public InputStream getInputStream()
	{
		FluxConnection flux = (FluxConnection)getAdapter();

		return flux != null ? flux.getInputFlux() : null;
	}

	public OutputStream getOutputStream()
	{
		FluxConnection flux = (FluxConnection)getAdapter();

		return flux != null ? flux.getOutputFlux() : null;
	}
}
