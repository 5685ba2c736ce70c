/*
 * Opens an outgoing TCP socket to a host and port, optionally bound to a local address and a port
 * taken in turn from a range, and then lets SocketConnection.open wrap its streams. Any failure to
 * connect is rethrown as ConnectionException carrying only the message.
 */
package com.zalrelia.net;

import com.zalrelia.transport.ConnectionException;

import java.net.InetAddress;
import java.net.Socket;

public final class ClientSocket extends SocketConnection
{
	private int port, localPortMin, localPortMax, localPortCurrent;

	private boolean bindLocal;

	private String host, localHost;

	public ClientSocket(String host, int port)
	{
		super();

		this.host = host;

		this.port = port;
	}

	public ClientSocket(String host, int port, String localHost, int localPortMin, int localPortMax)
	{
		super();

		this.bindLocal = true;

		this.host = host;

		this.port = port;

		this.localHost = localHost;

		this.localPortMin = localPortMin;

		this.localPortMax = localPortMax;
	}

	public final void finalize()
	{
		super.finalize();

		this.localHost = null;

		this.host = null;
	}

	public final void open() throws ConnectionException
	{
		try
		{
			if (this.bindLocal)
			{
				// cycle through the local port range on each connect
				this.localPortCurrent++;

				// The counter starts at 0, so the first open lands below the range and resets to
				// the minimum: with 5000 to 5002, opens use 5000, 5001, 5002, then 5000 again.
				if (this.localPortCurrent > this.localPortMax || this.localPortCurrent < this.localPortMin)
				{
					this.localPortCurrent = this.localPortMin;
				}

				super.socket = new Socket(InetAddress.getByName(this.host), this.port, InetAddress.getByName(this.localHost), this.localPortCurrent);
			}
			else
			{
				super.socket = new Socket(InetAddress.getByName(this.host), this.port);
			}
		}
		catch (Exception e)
		{
			throw new ConnectionException(e.getMessage());
		}

		super.open();
	}
}
