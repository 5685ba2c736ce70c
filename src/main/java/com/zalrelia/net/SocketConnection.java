/*
 * Wraps a Socket as a FluxConnection: open takes the socket's raw streams and wraps them in
 * metered streams, and close shuts everything down. The socket comes from the constructor or from
 * a subclass that creates it before calling open.
 */
package com.zalrelia.net;

import com.zalrelia.transport.ConnectionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnection extends FluxConnection
{
	/**
	 * Protected so subclasses such as ClientSocket can set it before open.
	 */
	protected Socket socket;

	private InputStream socketInput;

	private OutputStream socketOutput;

	public SocketConnection()
	{
		super();
	}

	/**
	 * Takes an existing socket, but open() must still be called to create the metered streams.
	 */
	public SocketConnection(Socket s)
	{
		this.socket = s;
	}

	public void finalize()
	{
		super.finalize();

		this.socket = null;

		this.socketInput = null;

		this.socketOutput = null;
	}

	public final String remoteAddress()
	{
		return this.socket.getInetAddress().getHostAddress();
	}

	public final String localAddress()
	{
		return this.socket != null ? this.socket.getLocalAddress().getHostAddress() : null;
	}

	/**
	 * -1 when there is no socket yet.
	 */
	public final int getPortNumber()
	{
		if (this.socket != null)
		{
			return this.socket.getPort();
		}

		return -1;
	}

	/**
	 * Requires the socket to be set. The raw streams are kept so close() can close them
	 * separately.
	 */
	public void open() throws ConnectionException
	{
		try
		{
			this.socketInput = this.socket.getInputStream();

			this.socketOutput = this.socket.getOutputStream();

			super.inputFlux = new FluxInputStream(this.socketInput);

			super.outputFlux = new FluxOutputStream(this.socketOutput);
		}
		catch (Exception e)
		{
			throw new ConnectionException(e.getMessage());
		}
	}

	/**
	 * Closes the metered streams, then the raw streams, then the socket; the first failure stops
	 * the rest and is rethrown as ConnectionException.
	 */
	public final void close() throws ConnectionException
	{
		try
		{
			if (super.inputFlux != null)
			{
				super.inputFlux.close();
			}

			if (super.outputFlux != null)
			{
				super.outputFlux.close();
			}

			if (this.socketInput != null)
			{
				this.socketInput.close();
			}

			if (this.socketOutput != null)
			{
				this.socketOutput.close();
			}

			if (this.socket != null)
			{
				this.socket.close();
			}
		}
		catch (Exception e)
		{
			throw new ConnectionException(e.getMessage());
		}
	}

	/**
	 * The timeout is in milliseconds and cast to int for Socket.setSoTimeout, where 0 waits
	 * without limit; with no socket the call does nothing.
	 */
	public final void setTimeout(long timeout) throws ConnectionException
	{
		try
		{
			if (this.socket != null)
			{
				this.socket.setSoTimeout((int)timeout);
			}
		}
		catch (Exception e)
		{
			throw new ConnectionException(e.getMessage());
		}
	}
}
