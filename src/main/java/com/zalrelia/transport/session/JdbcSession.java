/*
 * Routes session reads and writes to a PacketConnection: isReadable asks hasPending, readPacket
 * returns what poll gives, and writePacket hands the packet to process. Each method first requires
 * the current connection to be a non-null PacketConnection, else it throws ConnectionException.
 * Any SQLException is rethrown as a ConnectionException that carries only its message, so the
 * original exception is not kept as a cause.
 */
package com.zalrelia.transport.session;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.transport.BaseSession;
import com.zalrelia.transport.Connection;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.d.jdbc.PacketConnection;

import java.sql.SQLException;

public final
class JdbcSession
extends BaseSession
{
	public JdbcSession() {}
	public JdbcSession(PacketConnection pcon) {
		super(pcon);
	}
	public final boolean isReadable()
		throws ConnectionException
	{
		Connection connection = getConnection();
		if (connection == null)
			throw new ConnectionException("connnection is null");
		
		// Only a PacketConnection is supported; the class name of any other type goes into the
		// exception message.
		if (connection instanceof PacketConnection) {
			
			PacketConnection pcon = (PacketConnection) connection;
			try {
				// A read can start while the connection has something pending; whether the link is
				// open is the inner connection's isOpen.
				return pcon.hasPending();
			}
			catch (SQLException e) {
				throw new ConnectionException(e.getMessage());
			}
		}
		else {
			throw new ConnectionException("connection(" + 
					connection.getClass().getName() + ") not supported");
		}
	}
	public final SimplePacket readPacket()
		throws ConnectionException
	{
		Connection connection = getConnection();
		if (connection == null)
			throw new ConnectionException("connnection is null");
		
		if (connection instanceof PacketConnection) {
			
			PacketConnection pcon = (PacketConnection) connection;
			try {
				// Whatever poll returns, null included, goes straight back to the caller with no
				// decoding here.
				return pcon.poll();
			}
			catch (SQLException e) {
				throw new ConnectionException(e.getMessage());
			}
		}
		else {
			throw new ConnectionException("connection(" + 
					connection.getClass().getName() + ") not supported");
		}
	}

	public final void writePacket(SimplePacket outgoing)
		throws ConnectionException
	{
		Connection connection = getConnection();
		if (connection == null)
			throw new ConnectionException("connnection is null");
		
		if (connection instanceof PacketConnection) {
			
			PacketConnection pcon = (PacketConnection) connection;
			try {
				// The packet is passed to process as given; nothing comes back, so a failure shows
				// only as an SQLException, rethrown below.
				pcon.process(outgoing);
			}
			catch (SQLException e) {
				throw new ConnectionException(e.getMessage());
			}
		}
		else {
			throw new ConnectionException("connection(" + 
					connection.getClass().getName() + ") not supported");
		}
	}
}
