package com.zalrelia.adapter.socket;

import com.zalrelia.net.FluxConnection;
import com.zalrelia.net.FluxInputStream;
import com.zalrelia.net.FluxOutputStream;
import com.zalrelia.transport.ConnectionException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Adapter over a bound datagram socket, aimed at one remote host and port. A session's packets
 * run over its streams: what is written up to a flush goes out as one datagram, and the
 * datagrams that come back are read in turn. Closing it closes the socket, which frees its
 * assistant to bind a new one.
 */
public final class DatagramAdapter extends FluxConnection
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

			super.inputFlux = new FluxInputStream(new DatagramInput());

			super.outputFlux = new FluxOutputStream(new DatagramOutput());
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

	/** Reads the datagrams that arrive, one after the other; available() does not wait. */
	private final class DatagramInput extends InputStream
	{
		private InputStream datagram = new ByteArrayInputStream(new byte[0]);

		private boolean receive(int timeout) throws IOException
		{
			DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);

			socket.setSoTimeout(timeout);
			try
			{
				socket.receive(packet);
			}
			catch (SocketTimeoutException e)
			{
				return false;
			}
			datagram = new ByteArrayInputStream(packet.getData(), 0, packet.getLength());
			return true;
		}

		public int available() throws IOException
		{
			if (datagram.available() <= 0)
			{
				receive(1);
			}
			return datagram.available();
		}

		public int read() throws IOException
		{
			while (datagram.available() <= 0)
			{
				receive(0);
			}
			return datagram.read();
		}

		public int read(byte[] data, int off, int len) throws IOException
		{
			while (datagram.available() <= 0)
			{
				receive(0);
			}
			return datagram.read(data, off, len);
		}
	}

	/** Sends what was written since the last flush as one datagram. */
	private final class DatagramOutput extends ByteArrayOutputStream
	{
		public void flush() throws IOException
		{
			if (count > 0)
			{
				socket.send(new DatagramPacket(buf, count));
				reset();
			}
		}
	}
}
