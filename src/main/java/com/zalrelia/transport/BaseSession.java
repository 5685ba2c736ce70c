package com.zalrelia.transport;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;

import java.io.IOException;

/**
 * Transport that moves whole packets over its inner connection.
 */
public abstract class BaseSession extends BaseAdapter
{
	public BaseSession()
	{
	}

	public BaseSession(Connection connection)
	{
		setConnection(connection);
	}

	/**
	 * The inner connection, by which a session tells whether its peer has to log in: a stream link
	 * is an Authenticator, an in-process channel is not.
	 */
	public final Connection getAuthenticator()
	{
		return getConnection();
	}

	public abstract SimplePacket readPacket() throws ConnectionException, ProtocolException, IOException;

	public abstract void writePacket(SimplePacket packet) throws ConnectionException, ProtocolException, IOException;

	/**
	 * Called once a packet that ends the link (a terminate or its response) was read.
	 */
	protected void flushSession()
	{
		endOnce();
	}

	/**
	 * Called once a packet that ends the link was written.
	 */
	protected void resetSession()
	{
		endOnce();
	}

	/**
	 * The link is closed once such a packet has gone both ways: the second call terminates it.
	 */
	private void endOnce()
	{
		if (ending)
		{
			ending = false;
			terminate();
		}
		else
		{
			ending = true;
		}
	}

	public void setAdapter(Adapter adapter) throws ConnectionException
	{
		ending = false;
		super.setAdapter(adapter);
	}

	private boolean ending;
}
