/*
 * Base for sessions that exchange rows through one database table, holding the table name, a flag
 * tracker and the command that decides how pending rows are selected. Subclass login code calls
 * checkTable to verify or create the table, then selectByCommand, which builds a row-capped SELECT
 * over rows whose result is negative. setCommand must have run first, or the select fails.
 */
package com.zalrelia.jdbc.table;

import com.zalrelia.HexFormat;
import com.zalrelia.SequenceCounter;
import com.zalrelia.Timer;
import com.zalrelia.d.jdbc.JdbcConnection;
import com.zalrelia.db.util.DbTableUtil;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.net.session.jdbc.JdbcSession;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class JdbcTableSession extends JdbcSession 
{
	protected String tableName;
	private SequenceCounter tracker;
	private int command;
	private ResultSet resultSet;

	public JdbcTableSession(String type,String name,JdbcConnection c)
	{
		super(type,name,c);
		tracker=new SequenceCounter();
		new Timer(5000L);
	}

	public void finalize()
	{
		super.finalize();
		tracker=null;
		tableName=null;
		resultSet=null;
	}

	/**
	 * Masking with 0x7FFFFFFF clears the sign bit, so the tracker gets a value from 0 to
	 * 2147483647; for example -1 becomes 2147483647.
	 */
	protected final void setFlags2(int flags)
	{ tracker.setValue(flags&0x7FFFFFFFL); }

	public final void setCommand(int c)
	{ command=c; }

	public final void close()
	{ super.close(); }

	private void buildSelect(String table,boolean sort) throws SQLException
	{
		StringBuffer sql=new StringBuffer();
		// The 256-row cap uses TOP or LIMIT, depending on what the database supports, and with
		// neither no cap is added. For table msgs with TOP and sorting the text is SELECT TOP 256
		// * FROM msgs WHERE result < 0 ORDER BY result.
		if(DbTypeUtil.supportsTop(getConnectionKey()))
		{
			sql.append("SELECT TOP ").append(256);
			sql.append(" * FROM ").append(table).append(" WHERE result < 0");
		}
		else
			sql.append("SELECT * FROM ").append(table).append(" WHERE result < 0");
		if(sort)
			sql.append(" ORDER BY result");
		if(DbTypeUtil.supportsLimit(getConnectionKey()))
			sql.append(" LIMIT ").append(256);
		runStatement("SelectStatement",sql.toString());
	}

	protected final void selectByCommand(String table) throws SQLException
	{
		// The command field starts at 0, which falls to the default branch and throws, so
		// setCommand has to be called first.
		switch(command)
		{
			// commands with the high bit set are selected unordered.
			case -2147483645:
			case -2147483644:
			case -2147483642:
			case -2147483641:
				buildSelect(table,false);
				break;
			case 3:
			case 4:
			case 6:
			case 7:
				buildSelect(table,true);
				break;
			default:
				throw new SQLException("command(0x"+HexFormat.toHex(command)+
				") not supported");
		}
	}

	protected abstract void prepareInsert(String table) throws SQLException;
	protected abstract String[] getCreateSqls(String type,String table);

	// check table. create table if necessary.
	protected final int checkTable(Statement statement,String url,
		String table)
	{
		// Creation is tried only when the column check throws. Otherwise the table check's flags
		// are returned, or the column check's flags if the table check throws.
		int checked=0,flags=0;
		// check column.
		try
		{ flags=DbTableUtil.checkColumn(statement,table); }
		catch(Exception e)
		{ checked=-1; }

		if(checked==0)
		{
			// check table.
			try
			{ flags=DbTableUtil.checkTable(statement,url,table); }
			catch(Exception e){}
			return flags;
		}

		// create table depending on type.
		String[] sqls=null;
		// The url doubles as the type passed to getCreateSqls, and the first entry, the table
		// itself, must be present.
		if((sqls=getCreateSqls(url,table))==null||sqls.length<=0)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			SimpleLog.newBuffer("JDBCTableSession",
			"checkTable").begin().append("fail to get sql of table(").
			append(table).append(") with type(").append(url).
			append(") !").flush();
			return -1;
		}
		else if(sqls[0]==null||sqls[0].length()<=0)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			SimpleLog.newBuffer("JDBCTableSession",
			"checkTable").begin().append("sql of table(").
			append(table).append(") with type(").append(url).
			append(") does not exist !").flush();
			return -1;
		}
		// create table.
		for(int i=0;i<sqls.length;i++)
		{
			try
			{
				// Later entries may be null or empty and are skipped. The first failing statement
				// returns -1, and the statements before it stay executed.
				if(sqls[i]!=null&&sqls[i].length()>0)
				{
					statement.execute(sqls[i]);
					if(DebugFlags.isEnabled(1162210178838298624L))
					SimpleLog.newBuffer("JDBCTableSession","checkTable").
					begin().append("sql(").append(sqls[i]).
					append(") was executed !").flush();
				}
			}
			catch(Exception e)
			{
				if(DebugFlags.isEnabled(1162210178838298624L))
				SimpleLog.newBuffer("JDBCTableSession","checkTable").
				begin().append("FAILED sql(").append(sqls[i]).
				append(") !").flush();
				if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("JDBCTableSession","checkTable").
				appendException(e,false).flush();
				return -1;
			}
		}
		if(DebugFlags.isEnabled(1162210178838298624L))
		SimpleLog.newBuffer("JDBCTableSession","checkTable").begin().
		append("sql of table(").append(table).append(") with type(").
		append(url).append(") was created !").flush();
		return 0;
	}
}
