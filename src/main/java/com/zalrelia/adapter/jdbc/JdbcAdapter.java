package com.zalrelia.adapter.jdbc;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.adapter.AdapterException;
import com.zalrelia.transport.ConnectionException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Adapter over one JDBC connection, opened with the driver class, URL and login it is given.
 * The charset is the text encoding of the database that the stores read and write with.
 */
public class JdbcAdapter extends Adapter
{
	private int id;
	private String type;
	private String url;
	private String driver;
	private String charset;
	private String user;
	private String password;
	private long timeout;
	private Connection connection;

	/**
	 * @param id   session id the adapter was made for
	 * @param type database type, as DbTypeUtil.normalizeType gives it
	 */
	public JdbcAdapter(int id, String type)
	{
		this.id = id;
		this.type = type;
	}

	public void finalize()
	{
		super.finalize();
		connection = null;
	}

	public final String getUrl()
	{
		return url;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final void setDriver(String driver)
	{
		this.driver = driver;
	}

	public final String getCharset()
	{
		return charset;
	}

	public final void setCharset(String charset)
	{
		this.charset = charset;
	}

	public final void setUser(String user)
	{
		this.user = user;
	}

	public final void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Login timeout in milliseconds; 0 or less leaves the driver's default.
	 */
	public final void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Loads the driver class and logs in. An open connection is kept.
	 */
	public final synchronized void connect() throws AdapterException
	{
		if (connection != null)
		{
			return;
		}
		try
		{
			if (driver != null && driver.length() > 0)
			{
				Class.forName(driver);
			}
			if (timeout > 0)
			{
				DriverManager.setLoginTimeout((int) ((timeout + 999L) / 1000L));
			}
			connection = DriverManager.getConnection(url, user, password);
		}
		catch (Exception e)
		{
			throw new AdapterException("fail to connect(" + url + ") : " + e.getMessage());
		}
	}

	public final void open() throws ConnectionException
	{
		connect();
	}

	public final synchronized void close() throws ConnectionException
	{
		Connection closing = connection;

		connection = null;
		if (closing != null)
		{
			try
			{
				closing.close();
			}
			catch (SQLException e)
			{
				throw new ConnectionException(e.getMessage());
			}
		}
	}

	private Connection getConnection() throws SQLException
	{
		Connection current = connection;

		if (current == null)
		{
			throw new SQLException("database(" + url + ") is not connected");
		}
		return current;
	}

	public final Statement createStatement() throws SQLException
	{
		return getConnection().createStatement();
	}

	public final PreparedStatement prepareStatement(String sql) throws SQLException
	{
		return getConnection().prepareStatement(sql);
	}

	public final CallableStatement prepareCall(String sql) throws SQLException
	{
		return getConnection().prepareCall(sql);
	}

	public final String remoteAddress()
	{
		return url;
	}

	public final int getPortNumber()
	{
		return -1;
	}

	public final void applyProperties(Properties p)
	{
		p.put("session", Integer.toString(id));
		if (type != null)
		{
			p.put("database type", type);
		}
		if (driver != null)
		{
			p.put("driver", driver);
		}
		if (charset != null)
		{
			p.put("charset", charset);
		}
	}
}
