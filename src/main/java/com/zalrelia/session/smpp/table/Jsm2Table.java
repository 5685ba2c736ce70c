/*
 * Builds the SQL that creates one message table, choosing column syntax by database dialect.
 * getCreateSqls fills a four-slot array in a fixed order: slot 0 holds the CREATE TABLE text built
 * here, and slots 1 to 3 hold the sequence, trigger and index statements that SchemaSqlBuilder
 * returns for the same type and table name. A slot whose SQL comes back null or empty stays null.
 * TableSession.checkTable runs the non-empty slots in index order when the table is absent.
 */
package com.zalrelia.session.smpp.table;

import com.zalrelia.Constants;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.d.jdbc.jrsmp.JdbcMessageDao;
import com.zalrelia.d.jdbc.jrsmp.SchemaSqlBuilder;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

/**
 * Final subclass that fixes the packet DAO to a JdbcMessageDao and supplies the table schema; all
 * session behaviour is inherited from SmppSession.
 */
public final class Jsm2Table extends SmppSession
{
	/**
	 * Uses SmppSession's three-argument constructor, so the JdbcMessageDao is wrapped in a new
	 * JdbcSession instead of the default PacketDao.
	 */
	public Jsm2Table( String type, String table_name ) {
		super( type, table_name, new JdbcMessageDao() );
	}

	/**
	 * The returned array's index order is the order checkTable executes it in; table_name is
	 * appended as is into the CREATE TABLE text.
	 */
	protected final String[] getCreateSqls( String type, String table_name )
	{
		// Four slots: table, sequence, trigger, index. Unfilled slots stay null, and checkTable
		// skips them.
		final String[] sqls = new String[ 4 ];

		/* primary table sql */

		StringBuffer buf = new StringBuffer();
		// The opening parenthesis is closed after the dialect branch, whichever branch ran.
		buf.append( "CREATE TABLE " ).append( table_name ).append( " ( " ).append( Constants.NEWLINE );

		// Each branch below matches by prefix, so any dialect name beginning with "mysql" selects
		// the MySQL columns.
		String db_type = DbTypeUtil.getDbType( type );

		// A non-empty name that matches none of the four prefixes adds no columns and logs
		// nothing; only a null or empty name reaches the log branch.
		if( db_type != null && db_type.length() > 0 )
		{
			// Unlike the other three dialects, Oracle declares sid as a plain INTEGER primary key
			// with no identity or auto-increment clause.
			if( db_type.startsWith( "oracle" ) )
			{
				buf.append( "sid                  INTEGER         NOT NULL PRIMARY KEY," ).append( Constants.NEWLINE );
				buf.append( "tid                  VARCHAR2(64)    NULL," ).append( Constants.NEWLINE );
				buf.append( "cid                  VARCHAR2(64)    NULL," ).append( Constants.NEWLINE );
				buf.append( "lid                  VARCHAR2(64)    NULL," ).append( Constants.NEWLINE );
				// The integer defaults are the same in all four dialects: registers 0, actType 1,
				// actCode 0, coding 15, result -1.
				buf.append( "registers            INTEGER         DEFAULT 0 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "serviceID            VARCHAR2(32)    NULL," ).append( Constants.NEWLINE );
				buf.append( "otherPeer            VARCHAR2(64)    NULL," ).append( Constants.NEWLINE );
				buf.append( "actType              INTEGER         DEFAULT 1 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "actCode              INTEGER         DEFAULT 0 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "sourcePeer           VARCHAR2(64)    NULL," ).append( Constants.NEWLINE );
				buf.append( "destinationPeers     VARCHAR2(255)   NULL," ).append( Constants.NEWLINE );
				buf.append( "coding               INTEGER         DEFAULT 15 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "content              VARCHAR2(255)   NULL," ).append( Constants.NEWLINE );
				buf.append( "result               INTEGER         DEFAULT -1 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "status               VARCHAR2(64)    NULL," ).append( Constants.NEWLINE );
				buf.append( "options              VARCHAR2(255)   NULL," ).append( Constants.NEWLINE );
				buf.append( "source               VARCHAR2(32)    NULL," ).append( Constants.NEWLINE );
				buf.append( "destination          VARCHAR2(32)    NULL," ).append( Constants.NEWLINE );
				// This last Oracle column has no trailing comma because the key is declared inline
				// on sid; a column added after it needs a comma here.
				buf.append( "createTime           DATE            DEFAULT SYSDATE NOT NULL" ).append( Constants.NEWLINE );
			}
			else if( db_type.startsWith( "mysql" ) )
			{
				// MySQL declares the key on a separate PRIMARY KEY line, so every column line,
				// createTime included, must end with a comma.
				buf.append( "sid                  INT(8)          NOT NULL AUTO_INCREMENT," ).append( Constants.NEWLINE ); 
				buf.append( "tid                  VARCHAR(64)     DEFAULT NULL," ).append( Constants.NEWLINE );
				buf.append( "cid                  VARCHAR(64)     DEFAULT NULL," ).append( Constants.NEWLINE );
				buf.append( "lid                  VARCHAR(64)     DEFAULT NULL," ).append( Constants.NEWLINE );
				buf.append( "registers            INT(8)          DEFAULT 0 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "serviceID            VARCHAR(32)     DEFAULT NULL," ).append( Constants.NEWLINE );
				buf.append( "otherPeer            VARCHAR(64)     DEFAULT NULL," ).append( Constants.NEWLINE );
				buf.append( "actType              INT(8)          DEFAULT 1 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "actCode              INT(8)          DEFAULT 0 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "sourcePeer           VARCHAR(64)     DEFAULT NULL," ).append( Constants.NEWLINE );
				buf.append( "destinationPeers     VARCHAR(255)    DEFAULT NULL," ).append( Constants.NEWLINE );
				buf.append( "coding               INT(8)          DEFAULT 15 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "content              VARCHAR(255)    DEFAULT NULL," ).append( Constants.NEWLINE );
				buf.append( "result               INT(8)          DEFAULT -1 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "status               VARCHAR(64)     NULL," ).append( Constants.NEWLINE );
				buf.append( "options              VARCHAR(255)    NULL," ).append( Constants.NEWLINE );
				buf.append( "source               VARCHAR(32)     NULL," ).append( Constants.NEWLINE );
				buf.append( "destination          VARCHAR(32)     NULL," ).append( Constants.NEWLINE );
				// createTime has no default here; Oracle, DB2 and SQL Server fill it from the
				// database clock.
				buf.append( "createTime           TIMESTAMP(14)   NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "PRIMARY KEY (sid)" ).append( Constants.NEWLINE );
			}
			else if( db_type.startsWith( "db2" ) )
			{
				// DB2 generates sid itself, starting at 1 in steps of 1 with NO CACHE, and writes
				// column defaults as NOT NULL WITH DEFAULT.
				buf.append( "sid                  INTEGER         NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1,INCREMENT BY 1,NO CACHE)," ).append( Constants.NEWLINE );
				buf.append( "tid                  VARCHAR(64)," ).append( Constants.NEWLINE );
				buf.append( "cid                  VARCHAR(64)," ).append( Constants.NEWLINE );
				buf.append( "lid                  VARCHAR(64)," ).append( Constants.NEWLINE );
				buf.append( "registers            INTEGER         NOT NULL WITH DEFAULT 0," ).append( Constants.NEWLINE ); 
				buf.append( "serviceID            VARCHAR(32)," ).append( Constants.NEWLINE );
				buf.append( "otherPeer            VARCHAR(64)," ).append( Constants.NEWLINE );
				buf.append( "actType              INTEGER         NOT NULL WITH DEFAULT 1," ).append( Constants.NEWLINE );
				buf.append( "actCode              INTEGER         NOT NULL WITH DEFAULT 0," ).append( Constants.NEWLINE ); 
				buf.append( "sourcePeer           VARCHAR(64)," ).append( Constants.NEWLINE );
				buf.append( "destinationPeers     VARCHAR(255)," ).append( Constants.NEWLINE );
				buf.append( "coding               INTEGER         NOT NULL WITH DEFAULT 15," ).append( Constants.NEWLINE ); 
				buf.append( "content              VARCHAR(255)," ).append( Constants.NEWLINE );
				buf.append( "result               INTEGER         NOT NULL WITH DEFAULT -1," ).append( Constants.NEWLINE ); 
				buf.append( "status               VARCHAR(64)," ).append( Constants.NEWLINE );
				buf.append( "options              VARCHAR(255)," ).append( Constants.NEWLINE );
				buf.append( "source               VARCHAR(32)," ).append( Constants.NEWLINE );
				buf.append( "destination          VARCHAR(32)," ).append( Constants.NEWLINE );
				buf.append( "createTime           TIMESTAMP       NOT NULL WITH DEFAULT CURRENT TIMESTAMP," ).append( Constants.NEWLINE ); 
				buf.append( "PRIMARY KEY(sid)" ).append( Constants.NEWLINE );
			}
			else if( db_type.startsWith( "mssqlserver" ) )
			{
				// As with Oracle, the key is inline here, so there is no separate key line and the
				// last column ends without a comma.
				buf.append( "sid                  INTEGER         IDENTITY(1,1) PRIMARY KEY," ).append( Constants.NEWLINE );
				buf.append( "tid                  VARCHAR(64)     NULL," ).append( Constants.NEWLINE );
				buf.append( "cid                  VARCHAR(64)     NULL," ).append( Constants.NEWLINE );
				buf.append( "lid                  VARCHAR(64)     NULL," ).append( Constants.NEWLINE );
				buf.append( "registers            INTEGER         DEFAULT 0 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "serviceID            VARCHAR(32)     NULL," ).append( Constants.NEWLINE );
				buf.append( "otherPeer            VARCHAR(64)     NULL," ).append( Constants.NEWLINE );
				buf.append( "actType              INTEGER         DEFAULT 1 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "actCode              INTEGER         DEFAULT 0 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "sourcePeer           VARCHAR(64)     NULL," ).append( Constants.NEWLINE );
				buf.append( "destinationPeers     VARCHAR(255)    NULL," ).append( Constants.NEWLINE );
				buf.append( "coding               INTEGER         DEFAULT 15 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "content              VARCHAR(255)    NULL," ).append( Constants.NEWLINE );
				buf.append( "result               INTEGER         DEFAULT -1 NOT NULL," ).append( Constants.NEWLINE );
				buf.append( "status               VARCHAR(64)     NULL," ).append( Constants.NEWLINE );
				buf.append( "options              VARCHAR(255)    NULL," ).append( Constants.NEWLINE );
				buf.append( "source               VARCHAR(32)     NULL," ).append( Constants.NEWLINE );
				buf.append( "destination          VARCHAR(32)     NULL," ).append( Constants.NEWLINE );
				buf.append( "createTime           DATETIME        DEFAULT GETDATE() NOT NULL" ).append( Constants.NEWLINE );
			}
		}
		else if( DebugFlags.isEnabled( -9217742537320562688L ) )
		{
			// The CREATE TABLE text is still finished and returned, just with no column lines.
			SimpleLog.newBuffer( "JSM2Table", "getSQL" ).message( "invalid JDBC type !" ).write();
		}

		buf.append( " )" );
		String sql = buf.toString();

		// The buffer always holds at least the header and closing parenthesis, so slot 0 is set
		// even when no columns were added.
		if( sql != null && sql.length() > 0 ) {
			sqls[ 0 ] = sql;
		}

		/* sequence sql */

		sql = SchemaSqlBuilder.createSequenceSql( type, table_name );

		// A dialect for which SchemaSqlBuilder returns no sequence, trigger or index leaves that
		// slot null, and checkTable then skips that step.
		if( sql != null && sql.length() > 0 ) {
			sqls[ 1 ] = sql;
		}

		/* trigger sql */

		sql = SchemaSqlBuilder.createTriggerSql( type, table_name );

		if( sql != null && sql.length() > 0 ) {
			sqls[ 2 ] = sql;
		}

		/* index sql */

		sql = SchemaSqlBuilder.createIndexSql( type, table_name );

		if( sql != null && sql.length() > 0 ) {
			sqls[ 3 ] = sql;
		}

		// Skipped steps appear as null entries, never as empty strings.
		return sqls;
	}
}
