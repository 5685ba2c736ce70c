package com.zalrelia.transport;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.net.FluxConnection;
import com.zalrelia.transport.stream.DataStreamConnection;

import java.util.Properties;

/**
 * Transport of a session: it runs over an inner connection, which it opens on the adapter it is
 * given and to which it passes every state query.
 */
public class BaseAdapter extends Connection
{
	private Connection connection;

	public void finalize()
	{
		super.finalize();
		connection = null;
	}

	public final Connection getConnection()
	{
		return connection;
	}

	public final void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	/**
	 * Without an inner connection, a stream adapter gets a DataStreamConnection; any other adapter
	 * then has nothing to run over and is refused.
	 */
	public void setAdapter(Adapter adapter) throws ConnectionException
	{
		if (connection == null && adapter instanceof FluxConnection)
		{
			connection = new DataStreamConnection();
		}
		if (connection == null)
		{
			throw new ConnectionException("adapter(" + (adapter != null ? adapter.getClass().getName() : "null") + ") not supported");
		}
		connection.open(adapter);
	}

	public final void open(Adapter adapter) throws ConnectionException
	{
		setAdapter(adapter);
	}

	public Adapter getAdapter()
	{
		return connection != null ? connection.getAdapter() : null;
	}

	public void close() throws ConnectionException
	{
		if (connection != null)
		{
			connection.close();
		}
	}

	public boolean isOpen()
	{
		return connection != null && connection.isOpen();
	}

	public boolean isConnected()
	{
		return connection != null && connection.isConnected();
	}

	public boolean isDisconnected()
	{
		return connection != null && connection.isDisconnected();
	}

	public boolean isReadable()
	{
		return connection != null && connection.isReadable();
	}

	public void applyProperties(Properties p)
	{
		if (connection != null)
		{
			connection.fillProperties(p);
		}
	}
}
