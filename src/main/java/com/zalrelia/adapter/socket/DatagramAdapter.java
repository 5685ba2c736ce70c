package com.zalrelia.adapter.socket;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.transport.ConnectionException;

import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Adapter over a bound datagram socket, aimed at one remote host and port. Closing it closes the
 * socket, which frees its assistant to bind a new one.
 */
public final class DatagramAdapter extends Adapter
{
	private DatagramSocket socket;

	private String remoteHost;

	private int remotePort;

	public DatagramAdapter(DatagramSocket socket)
	{
		this.socket = socket;
	}

	public final void finalize()
	{
		super.finalize();

		this.socket = null;

		this.remoteHost = null;
	}

	public final void setRemoteHost(String host)
	{
		this.remoteHost = host;
	}

	public final void setRemotePort(int port)
	{
		this.remotePort = port;
	}

	/**
	 * Aims the socket at the remote host and port, so it only exchanges datagrams with that peer.
	 */
	public final void open() throws ConnectionException
	{
		try
		{
			this.socket.connect(InetAddress.getByName(this.remoteHost), this.remotePort);
		}
		catch (Exception e)
		{
			throw new ConnectionException(e.getMessage());
		}
	}

	public final void close() throws ConnectionException
	{
		this.socket.close();
	}

	public final String remoteAddress()
	{
		return this.remoteHost;
	}

	public final int getPortNumber()
	{
		return this.remotePort;
	}
}
