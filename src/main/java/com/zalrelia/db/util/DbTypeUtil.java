package com.zalrelia.db.util;

/**
 * Database kind of a JDBC URL, for the dialect-dependent SQL of the table sessions.
 */
public final class DbTypeUtil
{
	/**
	 * Returns "oracle", "mysql", "db2" or "mssqlserver", or null for a null or unknown URL.
	 */
	public static String getDbType(String url)
	{
		if (url == null)
			return null;
		String text = url.toLowerCase();
		if (text.startsWith("jdbc:oracle:"))
			return "oracle";
		if (text.startsWith("jdbc:mysql:"))
			return "mysql";
		if (text.startsWith("jdbc:db2:"))
			return "db2";
		if (text.startsWith("jdbc:sqlserver:") || text.startsWith("jdbc:microsoft:sqlserver:")
			|| text.startsWith("jdbc:jtds:sqlserver:"))
			return "mssqlserver";
		return null;
	}

	/**
	 * Only Oracle reports its character set through DbCharsets.detect.
	 */
	public static boolean isCharsetDetectable(String url)
	{
		return "oracle".equals(getDbType(url));
	}
}
