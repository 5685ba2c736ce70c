package com.zalrelia.db.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads the character set of an Oracle database.
 */
public final class DbCharsets
{
	/**
	 * Returns the NLS character set, or null when the database returns no row.
	 */
	public static String detect(Statement statement) throws SQLException
	{
		ResultSet result = statement.executeQuery(
			"SELECT value FROM nls_database_parameters WHERE parameter = 'NLS_CHARACTERSET'");
		try
		{
			return result.next() ? result.getString(1) : null;
		}
		finally
		{
			result.close();
		}
	}
}
