package com.zalrelia.d.jdbc;

import com.zalrelia.packet.SimplePacket;

import java.sql.SQLException;

/**
 * JDBC connection that processes packets and queues packets to return.
 */

public abstract class PacketConnection
extends JdbcConnection
{
	/**
	 * Received packets go to process; responses queue until poll takes them, while hasPending
	 * reports true.
	 */
	public abstract void process(SimplePacket pduReceived) throws SQLException;
	public abstract boolean hasPending() throws SQLException;
	public abstract SimplePacket poll() throws SQLException;
}
