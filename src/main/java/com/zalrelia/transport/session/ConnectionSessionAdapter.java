/*
 * Runs line-based text I/O for a session over a RawConnection. Giving setAdapter a FluxConnection
 * installs a new RawConnection before the base class takes the adapter. readText and writeText
 * then pass one line through that connection's input or output stream, and flushAdapter flushes
 * through the FluxConnection that the raw connection holds. Each of the three I/O methods throws
 * ConnectionException when the connection is null or is not a RawConnection.
 */
package com.zalrelia.transport.session;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.adapter.Adapter;
import com.zalrelia.net.FluxConnection;
import com.zalrelia.transport.BaseAdapter;
import com.zalrelia.transport.Connection;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.transport.stream.RawConnection;

import java.io.IOException;

public final class ConnectionSessionAdapter
extends BaseAdapter
{
	public final void setAdapter(Adapter adapter)
			throws ConnectionException
	{
		// Any other adapter leaves the current connection as it is, so the later text calls fail
		// unless a RawConnection was set some other way.
		if (adapter instanceof FluxConnection) {
			
			setConnection(new RawConnection());
		}
		super.setAdapter(adapter);
	}
	public final String readText()
		throws ConnectionException, IOException
	{
		Connection connection = getConnection();
		if (connection == null)
			throw new ConnectionException("connection is null");
		
		if (connection instanceof RawConnection) {
			
			RawConnection rawConnection = (RawConnection) connection;
			// SerialUtil.readLine reads from the raw input stream; its result, whatever it is,
			// goes straight back to the caller.
			return SerialUtil.readLine(rawConnection.getInputStream());
		}
		else {
			throw new ConnectionException("connection(" +
					connection.getClass().getName() + ") not supported !");
		}
	}
	public final void writeText(String text)
			throws ConnectionException, IOException
	{
		Connection connection = getConnection();
		if (connection == null)
			throw new ConnectionException("connection is null");
		
		if (connection instanceof RawConnection) {
			
			RawConnection rawConnection = (RawConnection) connection;
			ObjectWriter.writeLine(rawConnection.getOutputStream(), text);
		}
		else {
			throw new ConnectionException("connection(" +
					connection.getClass().getName() + ") not supported !");
		}
	}
	public final void flushAdapter()
		throws ConnectionException, IOException
	{
		Connection connection = getConnection();
		if (connection == null)
			throw new ConnectionException("connection is null");
		
		if (connection instanceof RawConnection) {
			
			RawConnection rawConnection = (RawConnection) connection;
			// The adapter comes from the raw connection, not from this object, and it must be a
			// FluxConnection; any other adapter, null included, gives IOException.
			Adapter adapter = rawConnection.getAdapter();
			if (adapter instanceof FluxConnection) {
				
				((FluxConnection) adapter).flushOutput();
			}
			else {
				throw new IOException("unsupported adapter");
			}
		}
		else {
			throw new ConnectionException("connection(" +
					connection.getClass().getName() + ") not supported !");
		}
	}
}
