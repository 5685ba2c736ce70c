/*
 * Wraps a transport connection around a JDBC adapter and keeps a table of named statements that
 * callers create, replace and run by name. Every adapter call goes through getAdapter, which
 * unwraps an AdapterWrapper so the JdbcAdapter casts hold. Attaching an adapter creates the plain
 * statement named SimpleStatement, and loadStatements fills the table from configuration. Each
 * execution locks its own statement so that binding and running stay together, and close closes
 * every stored statement before closing the connection.
 */
package com.zalrelia.d.jdbc;

import com.zalrelia.ParameterBinder;
import com.zalrelia.StringUtil;
import com.zalrelia.adapter.Adapter;
import com.zalrelia.adapter.AdapterException;
import com.zalrelia.adapter.jdbc.AdapterWrapper;
import com.zalrelia.adapter.jdbc.JdbcAdapter;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.transport.Connection;
import com.zalrelia.transport.ConnectionException;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * JDBC connection that keeps named statements created through its adapter.
 */

public class JdbcConnection
extends Connection
{
	/**
	 * Maps a statement name to a Statement; plain, prepared and callable statements share this
	 * table, so readers cast to the kind they expect.
	 */
	private Hashtable statements=new Hashtable();
	public JdbcConnection()
	{
	}
	public void finalize()
	{
		super.finalize();
		if(statements!=null)
		{
			statements.clear();
			statements=null;
		}
	}
	/**
	 * Returns null for a name that was never stored.
	 */
	public final Statement getStatement(String name)
	{
		return (Statement)statements.get(name);
	}
	public final Statement getSimpleStatement()
	{
		return (Statement)statements.get("SimpleStatement");
	}
	/**
	 * The text encoding of the database (the adapter's charset), which the stores read and write
	 * with; a detected database charset replaces it.
	 */
	public final String getDriver()
	{
		JdbcAdapter adapter;
		if((adapter=(JdbcAdapter)getAdapter())!=null) return adapter.getCharset();
		return null;
	}
	/**
	 * Replaces the adapter's charset, which getDriver and getEncoding then report; it is ignored
	 * when no adapter is attached.
	 */
	public final void setDriver(String driver)
	{
		JdbcAdapter adapter;
		if((adapter=(JdbcAdapter)getAdapter())!=null) adapter.setCharset(driver);
	}
	/**
	 * The same text encoding as getDriver.
	 */
	public final String getEncoding()
	{
		return getDriver();
	}
	/**
	 * Every JdbcAdapter cast in this class relies on this unwrapping; an adapter that is neither
	 * wrapped nor a JdbcAdapter makes those casts throw ClassCastException.
	 */
	public final Adapter getAdapter()
	{
		Adapter adapter;
		if(((adapter=super.getAdapter()) instanceof AdapterWrapper)) return ((AdapterWrapper)adapter).unwrap();
		return adapter;
	}
	public final String getUrl()
	{
		JdbcAdapter adapter;
		if((adapter=(JdbcAdapter)getAdapter())!=null) return adapter.getUrl();
		return null;
	}
	public final void connect() throws AdapterException
	{
		JdbcAdapter adapter;
		if((adapter=(JdbcAdapter)getAdapter())!=null) adapter.connect();
	}
	public final void attachAdapter(Adapter iadapter) throws ConnectionException
	{
		super.attachAdapter(iadapter);
		try
		{
			// Creating SimpleStatement right after attaching makes getSimpleStatement usable;
			// createStatement keeps an existing entry, so attaching again does not replace it.
			// Only the message of a failure is passed on.
			createStatement("SimpleStatement");
		}
		catch(Exception e)
		{
			throw new ConnectionException(e.getMessage());
		}
	}
	public void close() throws ConnectionException
	{
		Statement statement;
		// Each statement is closed in turn, and a failure is printed and skipped so the rest and
		// super.close still run; the table keeps its entries.
		for(Enumeration e=statements.elements();e.hasMoreElements();)
		{
			try
			{
				if((statement=(Statement)e.nextElement())!=null) statement.close(); 
			}
			catch(Exception ex)
			{
				System.out.println("JDBC2Connection.close : "+ex.getMessage());
			}
		}
		super.close();
	}
	public final PreparedStatement prepareStatement(String sql) throws SQLException
	{
		JdbcAdapter adapter;
		if((adapter=(JdbcAdapter)getAdapter())!=null) return adapter.prepareStatement(sql);
		return null;
	}
	/**
	 * Adds a plain statement under the name only if none is stored yet, so repeated calls keep the
	 * first; it throws when no adapter is attached.
	 */
	private void createStatement(String name) throws SQLException
	{
		JdbcAdapter adapter=(JdbcAdapter)getAdapter();
		if(adapter==null) throw new SQLException("adapter is null");			
		synchronized(statements)
		{
			Statement statement=(Statement)statements.get(name);
			if(statement==null)
			{
				statement=adapter.createStatement();
				statements.put(name,statement);				
			}
		}		
	}
	/**
	 * Replaces any statement already stored under the name, closing the old one first so it is
	 * released before the new prepared statement takes the slot. createCallableStatement follows
	 * the same rule.
	 */
	public final void putPreparedStatement(String name,String sql) throws SQLException
	{
		JdbcAdapter adapter=(JdbcAdapter)getAdapter();
		if(adapter==null) throw new SQLException("adapter is null");
		synchronized(statements)
		{
			Statement statement=(Statement)statements.get(name);
			if(statement!=null) statement.close();
			statements.put(name,adapter.prepareStatement(sql));
		}
	}
	private void createCallableStatement(String name,String sql) throws SQLException
	{
		JdbcAdapter adapter=(JdbcAdapter)getAdapter();
		if(adapter==null) throw new SQLException("adapter is null");
		synchronized(statements)
		{
			Statement statement=(Statement)statements.get(name);
			if(statement!=null) statement.close();
			statements.put(name,adapter.prepareCall(sql));
		}
	}
	public final int executeUpdate(String name,String sql) throws SQLException
	{
		Statement statement=(Statement)statements.get(name);
		if(statement==null) throw new SQLException("fail to get statement("+name+")");
		// Locking the named statement makes callers that share it by name run one at a time.
		synchronized(statement)
		{
			return statement.executeUpdate(sql);
		}
	}
	public final ResultSet executeQuery(String name,ParameterBinder binder) throws SQLException
	{
		Statement statement=(Statement)statements.get(name);
		// A missing name also fails here, because null is not a PreparedStatement.
		if(!(statement instanceof PreparedStatement)) 
			throw new SQLException("function only supported by a prepared statement");
		PreparedStatement pstatement=(PreparedStatement)statement;
		synchronized(statement)
		{
			// A null or empty binder leaves the parameters from the previous call bound.
			if(binder!=null&&binder.size()>0) binder.bind(pstatement);
			return pstatement.executeQuery();
		}
		
	}
	public final void addBatch(String name,ParameterBinder binder) throws SQLException
	{
		Statement statement=(Statement)statements.get(name);
		if(!(statement instanceof PreparedStatement)) 
			throw new SQLException("function only supported by a prepared statement");
		PreparedStatement pstatement=(PreparedStatement)statement;
		synchronized(statement)
		{
			if(binder!=null&&binder.size()>0) binder.bind(pstatement);
			// Binding and addBatch run under one lock so another thread cannot bind between them;
			// the batch runs only when executeBatch is called with the same name.
			pstatement.addBatch();
		}
	}
	public final void executeBatch(String name) throws SQLException
	{
		Statement statement=(Statement)statements.get(name);
		if(statement==null) throw new SQLException("fail to get statement("+name+")");
		synchronized(statement)
		{
			statement.executeBatch();
		}
	}
	/**
	 * Reads the child of cfgNode named by type; each of its children gives a statement name and
	 * its SQL value. A missing type node returns true with nothing loaded.
	 */
	public final boolean loadStatements(String type,ConfigNode cfgNode) throws SQLException
	{
		String name,sql;
		ConfigNode node,statements;
		if((statements=cfgNode.getChild(type))!=null)
		{
			Vector vt=statements.getChildren();
			for(int i=0;i<vt.size();i++)
			{
				// Entries without a name are skipped; entries with a name but empty SQL go to the
				// trailing else and get a plain statement whatever the type.
				if((node=(ConfigNode)vt.elementAt(i))!=null&&(name=node.getName())!=null&&name.length()>0)
				{
					if((sql=node.getValue())!=null&&sql.length()>0)
					{
						// The type picks the kind of statement: callable and prepared replace an
						// existing entry, while statement keeps one.
						if(StringUtil.matches(type,"callable",false))
						{
							createCallableStatement(name,sql);
						}
						else if(StringUtil.matches(type,"prepared",false))
						{
							putPreparedStatement(name,sql);
						}
						else if(StringUtil.matches(type,"statement",false))
						{
							createStatement(name);
						}
						else
						{
							if(DebugFlags.isEnabled(-9220275812110958592L)) SimpleLog.newBuffer("JDBCConnection","loadStatements").start().append("type(").append(type).append(") not supported !").flush();
							// Returns false at the first entry that has SQL under an unsupported
							// type; statements made from earlier entries stay in the table.
							return false;
						}
						if(DebugFlags.isEnabled(1156017729350664192L)) SimpleLog.newBuffer("JDBCConnection","loadStatements").start().append(name).append("(\"").append(sql).append("\") was loaded !").flush();
					}
					else createStatement(name);
				}
			}
		}
		return true;
	}
	public void applyProperties(Properties props)
	{
		super.applyProperties(props);
		JdbcAdapter adapter=(JdbcAdapter)getAdapter();
		if(adapter!=null) adapter.applyProperties(props);
	}
}
