/*
 * Maps each JDBC session type to a command and builds the insert statement for the message table.
 * login sets the command before it calls SmTableSession.login, which in turn calls prepareInsert
 * and selectByCommand with that command already set.
 */
package com.zalrelia.jdbc.table;

import com.zalrelia.d.jdbc.JdbcConnection;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.sql.SQLException;

public final class JdbcSsmpSession extends SmTableSession
{
	public JdbcSsmpSession(String type,String name)
	{ super(type,name,new JdbcConnection()); }

	protected final void prepareInsert(String table) throws SQLException
	{
		// prepare insert sql.
		StringBuffer sql=new StringBuffer();
		// Seventeen columns are listed and the VALUES clause has seventeen placeholders, grouped
		// in fives, so parameter 1 binds tid and parameter 17 binds destination; a new column
		// needs a matching placeholder.
		sql.append("INSERT INTO ").append(table);
		sql.append(" (");
		sql.append("tid,");
		sql.append("cid,");
		sql.append("lid,");
		sql.append("registers,");
		sql.append("serviceID,");
		sql.append("otherPeer,");
		sql.append("actType,");
		sql.append("actCode,");
		sql.append("sourcePeer,");
		sql.append("destinationPeers,");
		sql.append("coding,");
		sql.append("content,");
		sql.append("result,");
		sql.append("status,");
		sql.append("options,");
		sql.append("source,");
		sql.append("destination");
		sql.append(" )");
		sql.append(" VALUES(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?)");
		runStatement("InsertStatement",sql.toString());
	}

	public final boolean login()
	{
		String type=null;
		// The client transmitter and server receiver get commands that selectByCommand selects
		// unordered; the client receiver and server transmitter get ordered ones.
		if((type=getType()).equals("session.jdbc.client.transmitter"))
			setCommand(-2147483645);
		else if(type.equals("session.jdbc.client.receiver"))
			setCommand(4);
		else if(type.equals("session.jdbc.server.transmitter"))
			setCommand(3);
		else if(type.equals("session.jdbc.server.receiver"))
			setCommand(-2147483644);
		else
		{
			// An unsupported type fails before super.login runs, so the table is neither checked
			// nor prepared.
			if(DebugFlags.isEnabled(-9214083362623324160L))
			SimpleLog.newBuffer("JDBCSSMPSession",getName(),"login").
			begin().append("type(").append(type).
			append(") is not supported !").flush();
			return false;
		}
		return super.login();
	}
}
