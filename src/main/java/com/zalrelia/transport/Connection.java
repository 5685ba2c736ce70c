package com.zalrelia.transport;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.util.Properties;

/**
 * Link over one adapter: open() opens the adapter and attaches it, close() detaches and closes it.
 * The link is open exactly while an adapter is attached.
 */
public class Connection
{
	private Adapter adapter;
	private boolean opened;

	public void finalize()
	{
		adapter = null;
	}

	public Adapter getAdapter()
	{
		return adapter;
	}

	public void attachAdapter(Adapter adapter) throws ConnectionException
	{
		this.adapter = adapter;
	}

	/**
	 * The adapter is opened before it is attached, so attachAdapter can already use it. If the
	 * attach fails the adapter is closed again.
	 */
	public void open(Adapter adapter) throws ConnectionException
	{
		if (adapter == null)
		{
			throw new ConnectionException("adapter is null");
		}

		adapter.open();
		try
		{
			attachAdapter(adapter);
			opened = true;
		}
		catch (ConnectionException e)
		{
			this.adapter = null;
			adapter.close();
			throw e;
		}
	}

	/**
	 * Detaches the adapter first, so the link counts as closed even when closing the adapter fails.
	 */
	public void close() throws ConnectionException
	{
		Adapter closing = adapter;

		adapter = null;
		if (closing != null)
		{
			closing.close();
		}
	}

	/**
	 * Closes the link and only logs a failure.
	 */
	public final void terminate()
	{
		try
		{
			close();
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L)) SimpleLog.newBuffer("Connection", getClass().getName(), "terminate").error(e, false).flush();
		}
	}

	public boolean isOpen()
	{
		return adapter != null;
	}

	public final boolean isClosed()
	{
		return !isOpen();
	}

	public boolean isConnected()
	{
		return isOpen();
	}

	/**
	 * Whether the link was opened once and is no longer connected; a link never opened is not
	 * disconnected.
	 */
	public boolean isDisconnected()
	{
		return opened && !isConnected();
	}

	/**
	 * Whether a read can start now. A plain link is readable while it is open.
	 */
	public boolean isReadable()
	{
		return isOpen();
	}

	public void fillProperties(Properties p)
	{
		p.put("connection", getClass().getName());
		applyProperties(p);
	}

	/**
	 * Adds the properties of what the link runs over: here those of the adapter.
	 */
	public void applyProperties(Properties p)
	{
		if (adapter != null)
		{
			adapter.fillProperties(p);
		}
	}
}
