/*
 * Base for table sessions whose connection is a FileDbStore, which needs a working directory as
 * well as a table. getCreateSqls writes the CREATE TABLE text itself, picking one of four column
 * layouts by the database type prefix, and takes the sequence, trigger and index DDL from
 * SchemaSqlBuilder. login resolves, in order, the table name, the store directory and the charset.
 * It then has checkTable validate the table and yield the timer value, resets rows whose result is
 * 65536 to -1, and lets the store create its own statement for the table. It prepares the pending,
 * update and report queries and then calls the inherited login. Each failure returns false after
 * an optional debug log.
 */
package com.zalrelia.session.smpp.table;

import com.zalrelia.Constants;
import com.zalrelia.db.util.DbCharsets;
import com.zalrelia.db.util.DbEncodings;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.d.jdbc.jrsmp.FileDbStore;
import com.zalrelia.d.jdbc.jrsmp.SchemaSqlBuilder;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.transport.session.JdbcSession;

import java.io.File;
import java.sql.Statement;

/**
 * this class is base class of JSMIL table sessions.
 */
public 
abstract class JsmilTableSession extends TableSession
{
    //Protected-----

    /**
     * this method returns SQL statement to create JSMIL table with indices.
     */
    protected
    String[] getCreateSqls( String u , String j )
    {
        // Slots are 0 table, 1 sequence, 2 trigger, 3 index. Slot 0 is always filled, because the
        // buffer already holds the CREATE TABLE header before the type test; slots 1 to 3 can stay
        // null.
        String pSql [] = new String[ 4 ];
        String pStr = null;
        String jType = u , jName = j;

        StringBuffer sb = new StringBuffer( ); 

        // Each column line ends with the platform line separator, so the DDL spans several lines;
        // the closing parenthesis is added after all the branches.
        sb.append("CREATE TABLE ").append( jName ).append(" ( ").append( Constants.LINE_SEPARATOR );
        // getDbType turns the first argument into a type string; a null or empty answer skips
        // every column block and only logs.
        if( ( pStr = DbTypeUtil.getDbType( jType ) ) != null && pStr.length() > 0 )
        {
            // Matching is by prefix, so any type string beginning with "oracle" takes this branch.
            // The four prefixes are distinct, so at most one branch runs. A type matching none
            // yields a table with no columns: "CREATE TABLE name ( ", a line separator, then " )".
            if( pStr.startsWith( "oracle" ) )
            {
                // In this layout sid is declared with no generator, unlike the MySQL, DB2 and SQL
                // Server layouts; createTime defaults to SYSDATE.
                sb.append("sid                  INTEGER         NOT NULL PRIMARY KEY,").append( Constants.LINE_SEPARATOR );
                sb.append("tid                  VARCHAR2(64)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("cid                  VARCHAR2(64)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("lid                  VARCHAR2(64)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("registers            INTEGER         DEFAULT 0 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("serviceID            VARCHAR2(32)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("otherPeer            VARCHAR2(64)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("actType              INTEGER         DEFAULT 1 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("actCode              INTEGER         DEFAULT 0 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("sourcePeer           VARCHAR2(64)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("destinationPeers     VARCHAR2(255)   NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("subject              VARCHAR2(255)   NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("files                VARCHAR2(2048)  NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("result               INTEGER         DEFAULT -1 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("status               VARCHAR2(64)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("options              VARCHAR2(255)   NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("source               VARCHAR2(32)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("destination          VARCHAR2(32)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("createTime           DATE            DEFAULT SYSDATE NOT NULL").append( Constants.LINE_SEPARATOR );
            }
            else if( pStr.startsWith( "mysql" ) )
            {
                // sid auto-increments here, and the primary key is a separate clause at the end,
                // which is why the createTime line ends with a comma.
                sb.append("sid                  INT(8)          NOT NULL AUTO_INCREMENT,").append( Constants.LINE_SEPARATOR );
                sb.append("tid                  VARCHAR(64)     DEFAULT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("cid                  VARCHAR(64)     DEFAULT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("lid                  VARCHAR(64)     DEFAULT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("registers            INT(8)          DEFAULT 0 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("serviceID            VARCHAR(32)     DEFAULT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("otherPeer            VARCHAR(64)     DEFAULT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("actType              INT(8)          DEFAULT 1 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("actCode              INT(8)          DEFAULT 0 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("sourcePeer           VARCHAR(64)     DEFAULT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("destinationPeers     VARCHAR(255)    DEFAULT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("subject              VARCHAR(255)    DEFAULT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("files                TEXT,").append( Constants.LINE_SEPARATOR );
                sb.append("result               INT(8)          DEFAULT -1 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("status               VARCHAR(64)     NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("options              VARCHAR(255)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("source               VARCHAR(32)     NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("destination          VARCHAR(32)     NULL,").append( Constants.LINE_SEPARATOR );
                // This is the only layout that gives createTime no explicit default.
                sb.append("createTime           TIMESTAMP(14)   NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("PRIMARY KEY (sid)").append( Constants.LINE_SEPARATOR );
            }
            else if( pStr.startsWith( "db2" ) )
            {
                // sid is an identity column that starts at 1, steps by 1 and uses no cache;
                // defaults use the WITH DEFAULT form, and the primary key is a trailing clause.
                sb.append("sid                  INTEGER         NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1,INCREMENT BY 1,NO CACHE),").append( Constants.LINE_SEPARATOR );
                sb.append("tid                  VARCHAR(64),").append( Constants.LINE_SEPARATOR );
                sb.append("cid                  VARCHAR(64),").append( Constants.LINE_SEPARATOR );
                sb.append("lid                  VARCHAR(64),").append( Constants.LINE_SEPARATOR );
                sb.append("registers            INTEGER         NOT NULL WITH DEFAULT 0,").append( Constants.LINE_SEPARATOR );
                sb.append("serviceID            VARCHAR(32),").append( Constants.LINE_SEPARATOR );
                sb.append("otherPeer            VARCHAR(64),").append( Constants.LINE_SEPARATOR );
                sb.append("actType              INTEGER         NOT NULL WITH DEFAULT 1,").append( Constants.LINE_SEPARATOR );
                sb.append("actCode              INTEGER         NOT NULL WITH DEFAULT 0,").append( Constants.LINE_SEPARATOR );
                sb.append("sourcePeer           VARCHAR(64),").append( Constants.LINE_SEPARATOR );
                sb.append("destinationPeers     VARCHAR(255),").append( Constants.LINE_SEPARATOR );
                sb.append("subject              VARCHAR(255),").append( Constants.LINE_SEPARATOR );
                sb.append("files                VARCHAR2(2048),").append( Constants.LINE_SEPARATOR );
                sb.append("result               INTEGER         NOT NULL WITH DEFAULT -1,").append( Constants.LINE_SEPARATOR );
                sb.append("status               VARCHAR(64),").append( Constants.LINE_SEPARATOR );
                sb.append("options              VARCHAR(255),").append( Constants.LINE_SEPARATOR );
                sb.append("source               VARCHAR(32),").append( Constants.LINE_SEPARATOR );
                sb.append("destination          VARCHAR(32),").append( Constants.LINE_SEPARATOR );
                sb.append("createTime           TIMESTAMP       NOT NULL WITH DEFAULT CURRENT TIMESTAMP,").append( Constants.LINE_SEPARATOR );
                sb.append("PRIMARY KEY(sid)").append( Constants.LINE_SEPARATOR );
            }
            else if( pStr.startsWith( "mssqlserver" ) )
            {
                // IDENTITY(1,1) makes sid start at 1 and step by 1 with an inline primary key, so
                // no trailing clause follows createTime, which defaults to GETDATE().
                sb.append("sid                  INTEGER         IDENTITY(1,1) PRIMARY KEY,").append( Constants.LINE_SEPARATOR );
                sb.append("tid                  VARCHAR(64)     NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("cid                  VARCHAR(64)     NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("lid                  VARCHAR(64)     NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("registers            INTEGER         DEFAULT 0 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("serviceID            VARCHAR(32)     NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("otherPeer            VARCHAR(64)     NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("actType              INTEGER         DEFAULT 1 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("actCode              INTEGER         DEFAULT 0 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("sourcePeer           VARCHAR(64)     NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("destinationPeers     VARCHAR(255)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("subject              VARCHAR(255)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("files                VARCHAR(2048)   NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("result               INTEGER         DEFAULT -1 NOT NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("status               VARCHAR(64)     NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("options              VARCHAR(255)    NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("source               VARCHAR(32)     NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("destination          VARCHAR(32)     NULL,").append( Constants.LINE_SEPARATOR );
                sb.append("createTime           DATETIME        DEFAULT GETDATE() NOT NULL").append( Constants.LINE_SEPARATOR );
            }
        }
        else if( DebugFlags.isEnabled( -9217742537320562688L ) )
        {
            // Logged only when the type lookup returned nothing; a non-empty type that matches no
            // prefix passes without a message.
            SimpleLog.newBuffer( "JSMILTable","getSQL" ).message( "invalid JDBC type !" ).flush( );
        }
        // The closing parenthesis is appended on every path, including the paths that added no
        // columns.
        sb.append(" )"); pStr = sb.toString( );

        if( pStr != null && pStr.length() > 0 )
        {
            pSql[ 0 ] = pStr;
        }
        // Sequence, trigger and index SQL come from SchemaSqlBuilder, as in the JSM session; a
        // null or empty answer leaves that slot null.
        if( ( pStr = SchemaSqlBuilder.createSequenceSql( jType , jName ) ) != null && pStr.length() > 0 )
        {
            pSql [ 1 ] = pStr;
        }
        if( ( pStr = SchemaSqlBuilder.createTriggerSql( jType , jName ) ) != null && pStr.length() > 0 )
        {
            pSql [ 2 ] = pStr;
        }
        if( ( pStr = SchemaSqlBuilder.createIndexSql( jType , jName ) ) != null && pStr.length() > 0 )
        {
            pSql [ 3 ] = pStr;
        }

        return pSql;
    }

    public
    JsmilTableSession( String u , String j , JdbcSession s )
    {
        super( u , j , s );
    }

    //Override------

    /**
     * this method authenticates user and returns whether should authenticate.. and perform initialization.
     */
    public
    boolean login( )
    {
        // The value is stored in the inherited tableName field before any check; a missing or
        // empty value ends login at once.
        tableName = getConfig().getString( "\\table.name" , null );
        if( tableName == null || tableName.length() <= 0 )
        {
            if( DebugFlags.isEnabled( -9214083362623324160L ) )
            {
                SimpleLog.newBuffer( "JSMILTableSession" ,getIdentifier( ) , "login" ).message( "invalid name of table !" ).flush( );
            }
            return false;
        }

        // The connection must be a FileDbStore or the cast throws ClassCastException; the cast
        // sits outside the try block, so that exception propagates to the caller instead of
        // producing false.
        FileDbStore dbs = (FileDbStore)getConnection( );
        if( dbs == null )
        {
            if( DebugFlags.isEnabled( -9214083362623324160L ) )
            {
                SimpleLog.newBuffer( "JSMILTableSession" ,getIdentifier( ) , "login" ).message( "connection is null !" ).flush();
            }
            return false;
        }

        SimpleTransactor x = null;
        x = getTransactor( );
        // The default directory comes from the transactor when there is one, otherwise from this
        // session's own getDirectory().
        dbs.setDirectory( ( x != null ) ? ( x.getDirectory( ) ) : getDirectory() );

        String t = null;
        // A "\\directory" config entry replaces that default only when it names an existing
        // directory; a path to a regular file or to nothing keeps the default, and a debug message
        // may be logged.
        if( ( t = getConfig( ).getString( "\\directory" , null ) ) != null && t.length( ) > 0 )
        {
            File pf = new File( t );
            if( pf.exists( ) && pf.isDirectory( ) )
            {
                dbs.setDirectory( pf );
                if( DebugFlags.isEnabled( 1162210178838298624L ) )
                {
                    SimpleLog.newBuffer( "JSMILTableSession" ,getIdentifier( ) , "login" ).begin().append( "directory(" ).append( t ).append( ") was set !" ).flush( );
                }
            }
            else if( DebugFlags.isEnabled( -9214083362623324160L ) )
            {
                SimpleLog.newBuffer( "JSMILTableSession" ,getIdentifier( ) , "login" ).begin().append( "invalid directory(" ).append( t ).append( ") !" ).flush( );
            }
        }

        try
        {
            Statement stmt = dbs.getSimpleStatement( );

            if( DbTypeUtil.isCharsetDetectable( dbs.getUrl( ) ) )
            {
                // t, which held the directory string, is reused for the detected charset;
                // detection runs only for URLs that DbTypeUtil accepts, and only a name
                // DbEncodings knows reaches setDriver.
                if( DbEncodings.indexOf( ( t = DbCharsets.detect( stmt ) ) ) >= 0 )
                {
                    dbs.setDriver( t );
                    if( DebugFlags.isEnabled( 1162210178838298624L ) )
                    {
                        SimpleLog.newBuffer( "JSMILTableSession" ,getIdentifier( ) , "login" ).begin().append( "charset(" ).append( t ).append( ") was automatically set !" ).flush( );
                    }
                }
            }

            int pn = -1;
            // A negative result aborts login; a non-negative one becomes the timer value, so
            // setTimer runs only after a successful check.
            if( ( pn = checkTable( stmt , dbs.getUrl( ) , tableName ) ) < 0 )
            {
                if( DebugFlags.isEnabled( -9214083362623324160L ) )
                {
                    SimpleLog.newBuffer( "JSMILTableSession" ,getIdentifier( ) , "login" ).begin().append( "fail to check table(" ).append( tableName ).append( ") !" ).flush( );
                }
                return false;
            }

            // Reset rows left with result 0x00010000 back to -1
            StringBuffer sb = new StringBuffer( );
            sb.append( "UPDATE " ).append( tableName ).append( " SET result = -1 WHERE result = " ).append( 65536 );
            String pSql = sb.toString( );
            // The reset runs before createStatement and selectPending, so the later pending
            // selection sees these rows with result -1 rather than 65536.
            dbs.executeUpdate( "SimpleStatement" , pSql );

            setTimer( pn );

            // Where the JSM session builds and registers an explicit INSERT, this session asks the
            // store to create its statement for the table.
            dbs.createStatement( tableName );

            // All queries are prepared before super.login(), which runs last and decides the final
            // result.
            dbs.selectPending( tableName );
            dbs.prepareUpdateQuery( tableName );
            dbs.prepareReportQuery( tableName );
            return super.login();
        }
        catch( Exception exp )
        {
            // An exception from the statement, charset, table check, reset or query steps ends
            // here and makes login return false.
            if( DebugFlags.isEnabled( -9214083362623324160L ) )
            {
                SimpleLog.newBuffer( "JSMILTableSession" ,getIdentifier( ) , "login" ).appendException( exp , false ).flush();
            }
            return false;
        }
    }
}
