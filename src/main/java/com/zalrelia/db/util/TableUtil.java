package com.zalrelia.db.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Queries on a message table of the table sessions. Both throw when the table does not exist.
 */
public final class TableUtil
{
	/**
	 * Returns the number of rows in the table.
	 */
	public static int queryTable(Statement statement, String table) throws SQLException
	{
		return queryInt(statement, "SELECT COUNT(*) FROM " + table);
	}

	/**
	 * Returns the highest row id, so that new sequences start after the rows already stored; 0 for
	 * an empty table. The type is the JDBC URL of the connection.
	 */
	public static int checkTable(Statement statement, String type, String table) throws SQLException
	{
		return queryInt(statement, "SELECT MAX(sid) FROM " + table);
	}

	private static int queryInt(Statement statement, String sql) throws SQLException
	{
		ResultSet result = statement.executeQuery(sql);
		try
		{
			return result.next() ? result.getInt(1) : 0;
		}
		finally
		{
			result.close();
		}
	}
}
