package com.zalrelia.transport.stream;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.net.FluxConnection;
import com.zalrelia.transport.Connection;
import com.zalrelia.transport.ConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Link over the metered streams of a FluxConnection adapter. It is readable while input is
 * waiting, so a reader never blocks on an idle link.
 */
public abstract class StreamConnection extends Connection
{
	public abstract InputStream getInputStream();

	public abstract OutputStream getOutputStream();

	/**
	 * Only stream adapters are taken.
	 */
	public void attachAdapter(Adapter adapter) throws ConnectionException
	{
		if (!(adapter instanceof FluxConnection))
		{
			throw new ConnectionException("adapter(" + adapter.getClass().getName() + ") not supported");
		}
		super.attachAdapter(adapter);
	}

	/**
	 * Bytes waiting to be read, 0 while closed.
	 */
	public final int getPending() throws IOException
	{
		FluxConnection flux = (FluxConnection)getAdapter();

		return flux != null ? flux.inputAvailable() : 0;
	}

	public boolean isReadable()
	{
		try
		{
			return getPending() > 0;
		}
		catch (IOException e)
		{
			throw new ConnectionException(e.getMessage());
		}
	}
}
