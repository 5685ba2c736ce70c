package com.zalrelia.adapter;

import com.zalrelia.transport.ConnectionException;

import java.util.Properties;

/**
 * One end of a link (socket, pipe, modem, datagram ...). A Connection opens it when the link is
 * attached and closes it when the link ends.
 */
public abstract class Adapter
{
	public void finalize()
	{
	}

	public abstract void open() throws ConnectionException;

	public abstract void close() throws ConnectionException;

	/**
	 * The peer's address, or null when the link has no peer address.
	 */
	public abstract String remoteAddress();

	/**
	 * This end's address, or null when the link has none.
	 */
	public String localAddress()
	{
		return null;
	}

	/**
	 * The peer's port, or -1 when the link has no port.
	 */
	public abstract int getPortNumber();

	public void fillProperties(Properties p)
	{
		String remote = remoteAddress();

		if (remote != null && remote.length() > 0)
		{
			p.put("remote address", remote);
		}

		if (getPortNumber() >= 0)
		{
			p.put("remote port", Integer.toString(getPortNumber()));
		}
	}
}
