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

	public static boolean isOracle(String url)
	{
		return "oracle".equals(getDbType(url));
	}

	public static boolean isMySql(String url)
	{
		return "mysql".equals(getDbType(url));
	}

	public static boolean isSqlServer(String url)
	{
		return "mssqlserver".equals(getDbType(url));
	}

	/**
	 * Database type of a configured name, ignoring case: "oracle", "mysql", "db2", "mssqlserver"
	 * ("sqlserver" too) or "postgresql" ("postgres" too); null for a null or unknown name.
	 */
	public static String normalizeType(String name)
	{
		if (name == null)
			return null;
		String text = name.trim().toLowerCase();
		if (text.equals("oracle") || text.equals("mysql") || text.equals("db2") || text.equals("postgresql"))
			return text;
		if (text.equals("mssqlserver") || text.equals("sqlserver"))
			return "mssqlserver";
		if (text.equals("postgres"))
			return "postgresql";
		return null;
	}

	/**
	 * JDBC driver class of a type from normalizeType, or null.
	 */
	public static String getDefaultDriver(String type)
	{
		if ("oracle".equals(type))
			return "oracle.jdbc.OracleDriver";
		if ("mysql".equals(type))
			return "com.mysql.jdbc.Driver";
		if ("db2".equals(type))
			return "com.ibm.db2.jcc.DB2Driver";
		if ("mssqlserver".equals(type))
			return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		if ("postgresql".equals(type))
			return "org.postgresql.Driver";
		return null;
	}

	/**
	 * URL of the database schema on host; a port of 0 or less takes the type's usual port. Null for
	 * an unknown type.
	 */
	public static String buildUrl(String type, String host, int port, String schema)
	{
		if ("oracle".equals(type))
			return "jdbc:oracle:thin:@" + host + ":" + (port > 0 ? port : 1521) + ":" + schema;
		if ("mysql".equals(type))
			return "jdbc:mysql://" + host + ":" + (port > 0 ? port : 3306) + "/" + schema;
		if ("db2".equals(type))
			return "jdbc:db2://" + host + ":" + (port > 0 ? port : 50000) + "/" + schema;
		if ("mssqlserver".equals(type))
			return "jdbc:sqlserver://" + host + ":" + (port > 0 ? port : 1433) + ";databaseName=" + schema;
		if ("postgresql".equals(type))
			return "jdbc:postgresql://" + host + ":" + (port > 0 ? port : 5432) + "/" + schema;
		return null;
	}
}
