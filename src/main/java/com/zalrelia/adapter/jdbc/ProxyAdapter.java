package com.zalrelia.adapter.jdbc;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.transport.ConnectionException;

import java.util.Properties;

/**
 * Keeps two database adapters open together. Statements run on the first; the second is opened
 * and closed with it.
 */
public final class ProxyAdapter extends AdapterWrapper
{
	private Adapter first;
	private Adapter second;

	public ProxyAdapter(Adapter first, Adapter second)
	{
		this.first = first;
		this.second = second;
	}

	public void finalize()
	{
		super.finalize();
		first = null;
		second = null;
	}

	public final Adapter unwrap()
	{
		return first;
	}

	/**
	 * When the second adapter fails to open, the first is closed again.
	 */
	public final void open() throws ConnectionException
	{
		first.open();
		try
		{
			second.open();
		}
		catch (ConnectionException e)
		{
			first.close();
			throw e;
		}
	}

	/**
	 * Both are closed even when closing the first fails.
	 */
	public final void close() throws ConnectionException
	{
		try
		{
			first.close();
		}
		finally
		{
			second.close();
		}
	}

	public final String remoteAddress()
	{
		return first.remoteAddress();
	}

	public final int getPortNumber()
	{
		return first.getPortNumber();
	}

	public final void fillProperties(Properties p)
	{
		first.fillProperties(p);
	}
}
