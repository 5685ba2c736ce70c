/*
 * Prepares a session on a configured message table during login. It reads the table name, checks
 * the connection, adopts the database charset, verifies or creates the table, and registers the
 * insert, select, update and report statements before the parent login runs. getCreateSqls
 * supplies the creation statements that checkTable runs.
 */
package com.zalrelia.jdbc.table;

import com.zalrelia.d.jdbc.JdbcConnection;
import com.zalrelia.d.jdbc.jrsmp.SchemaSqlBuilder;
import com.zalrelia.db.util.DbEncodings;
import com.zalrelia.db.util.DbTableUtil;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.sql.Statement;

public abstract class SmTableSession extends JdbcTableSession 
{
	public SmTableSession(String type,String name,JdbcConnection cm)
	{ super(type,name,cm); }

	protected final String[] getCreateSqls(String type,String name)
	{
		// The slots are fixed as table, sequence, trigger and index, in the order checkTable
		// executes them. A builder that returns null or empty leaves its slot null, which
		// checkTable skips, except that the table slot must be set.
		String[] sqls=new String[4];
		String sql=null;
		if((sql=SchemaSqlBuilder.createTableSql(type,name))!=null&&
			sql.length()>0)
			sqls[0]=sql;
		if((sql=SchemaSqlBuilder.createSequenceSql
			(type,name))!=null&&sql.length()>0)
			sqls[1]=sql;
		if((sql=SchemaSqlBuilder.createTriggerSql
			(type,name))!=null&&sql.length()>0)
			sqls[2]=sql;
		if((sql=SchemaSqlBuilder.createIndexSql
			(type,name))!=null&&sql.length()>0)
			sqls[3]=sql;
		return sqls;
	}

	public boolean login()
	{
		tableName=getConfig().getString("\\table.name",null);
		if(tableName==null||tableName.length()<=0)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			SimpleLog.newBuffer("JDBCSMTableSession",getName(),"login").
			message("invalid name of table !").flush();
			return false;
		}

		JdbcConnection cm=null;
		if((cm=(JdbcConnection)getTransport())==null)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			SimpleLog.newBuffer("JDBCSMTableSession",getName(),"login").
			message("connection is null !").flush();
			return false;
		}

		try
		{
			int flags=0;
			String charset=null;
			Statement s=cm.getSimpleStatement();
			// check charset.
			if(DbTypeUtil.isSupportedUrl(cm.getUrl())&&DbEncodings.
				getCharsetIndex(charset=DbTableUtil.getCharset(s))>=0)
			{
				cm.setCharset(charset);
				if(DebugFlags.isEnabled(1162210178838298624L))
				SimpleLog.newBuffer("JDBCSMTableSession",getName(),"login").
				begin().append("charset(").append(charset).append(") was "+
				"automatically set !").flush();
			}
			// check table.
			if((flags=checkTable(s,cm.getUrl(),tableName))<0)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("JDBCSMTableSession",getName(),"login").
				begin().append("fail to check table(").append(tableName).
				append(") !").flush();
				return false;
			}
			// update column result = -1 where result = 65536.
			StringBuffer sql=new StringBuffer();
			// Rows left with result 65536 are reset to -1, so the select built below, which takes
			// only negative results, picks them up again.
			sql.append("UPDATE ").append(tableName).append(" SET result = -1 "+
			"WHERE result = ").append(65536);
			cm.executeUpdate("SimpleStatement",sql.toString());
			// checkTable has returned a non-negative value here, so the mask in setFlags2 leaves
			// these flags unchanged.
			setFlags2(flags);
			// prepare insert statement.
			prepareInsert(tableName);
			// build select sql.
			selectByCommand(tableName);
			// build update sql.
			sql.setLength(0);
			// Both updates key on sid: UpdateStatement binds tid, result, then sid, and
			// ReportStatement binds cid, status, then sid.
			sql.append("UPDATE ").append(tableName).append(" SET "+
			"tid = ?,result = ? WHERE sid = ?");
			runStatement("UpdateStatement",sql.toString());
			// build report sql.
			sql.setLength(0);
			sql.append("UPDATE ").append(tableName).append(" SET "+
			"cid = ?,status = ? WHERE sid = ?");
			runStatement("ReportStatement",sql.toString());

			return super.login();
		}
		catch(Exception e)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			SimpleLog.newBuffer("JDBCSMTableSession",getName(),"login").
			appendException(e,false).flush();
			return false;
		}
	}
}
