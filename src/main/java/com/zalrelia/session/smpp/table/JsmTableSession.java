/*
 * Base for table sessions that prepare their SQL on an AbstractJdbcDao. getCreateSqls collects
 * table, sequence, trigger and index DDL from SchemaSqlBuilder into a four-slot array. login reads
 * the table name from config and may switch the DAO to a detected charset. It then has checkTable
 * validate the table and supply the timer value, resets rows whose result is 65536 to -1,
 * registers the insert statement and prepares the pending, update and report queries. Only after
 * that does it hand over to the inherited login. A missing name, missing connection, failed check
 * or exception ends login with false.
 */
package com.zalrelia.session.smpp.table;

import com.zalrelia.db.util.DbCharsets;
import com.zalrelia.db.util.DbEncodings;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.d.jdbc.jrsmp.AbstractJdbcDao;
import com.zalrelia.d.jdbc.jrsmp.SchemaSqlBuilder;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.transport.session.JdbcSession;

import java.sql.Statement;

/**
 * this class is base class of JSM table sessions.
 */
public 
abstract class JsmTableSession extends TableSession
{
    //Protected-----

    /**
     * this method returns SQL statement to create the table with indices.
     */
    protected
    String[] getCreateSqls( String u , String j )
    {
        // Slot order is fixed: 0 table, 1 sequence, 2 trigger, 3 index. A builder that returns
        // null or an empty string leaves its slot null, so the array can hold nulls; for example,
        // if no sequence SQL is produced, only slot 1 stays null.
        String pSql [] = new String[ 4 ];
        String pStr = null;
        String jType = u , jName = j;

        if( ( pStr = SchemaSqlBuilder.createTableSql( jType , jName ) ) != null && pStr.length() > 0 )
        {
            pSql [ 0 ] = pStr;
        }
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
    JsmTableSession( String u , String j , JdbcSession s )
    {
        super( u , j , s );
    }

    /**
     * this method authenticates user and returns whether should authenticate.. and perform initialization.
     */
    public
    boolean login( )
    {
        // tableName is an inherited field set here before any check, so it holds the configured
        // value even if login fails later; a missing or empty key stops login at once.
        tableName = getConfig().getString( "\\table.name" , null );
        if( tableName == null || tableName.length() <= 0 )
        {
            if( DebugFlags.isEnabled( -9214083362623324160L ) )
            {
                SimpleLog.newBuffer( "JSMTableSession" ,getIdentifier( ) , "login" ).message( "invalid name of table !" ).flush( );
            }
            return false;
        }

        AbstractJdbcDao dao = (AbstractJdbcDao) getConnection( );
        if( dao == null )
        {
            if( DebugFlags.isEnabled( -9214083362623324160L ) )
            {
                SimpleLog.newBuffer( "JSMTableSession" ,getIdentifier( ) , "login" ).message( "connection is null !" ).flush();
            }
            return false;
        }

        try
        {
            Statement stmt = dao.getSimpleStatement( );

            String t = null;
            // Charset detection runs only for URLs that DbTypeUtil accepts, and the detected name
            // is applied only if DbEncodings knows it; otherwise the DAO's driver setting stays as
            // it was and nothing is logged.
            if( DbTypeUtil.isCharsetDetectable( dao.getUrl( ) ) )
            {
                if( DbEncodings.indexOf( ( t = DbCharsets.detect( stmt ) ) ) >= 0 )
                {
                    dao.setDriver( t );
                    if( DebugFlags.isEnabled( 1162210178838298624L ) )
                    {
                        SimpleLog.newBuffer( "JSMTableSession" ,getIdentifier( ) , "login" ).begin().append( "charset(" ).append( t ).append( ") was automatically set !" ).flush( );
                    }
                }
            }

            int pn = -1;
            // A negative result means failure; a non-negative one is passed to setTimer below, so
            // the timer is set only after a successful check.
            if( ( pn = checkTable( stmt , dao.getUrl( ) , tableName ) ) < 0 )
            {
                if( DebugFlags.isEnabled( -9214083362623324160L ) )
                {
                    SimpleLog.newBuffer( "JSMTableSession" ,getIdentifier( ) , "login" ).begin().append( "fail to check table(" ).append( tableName ).append( ") !" ).flush( );
                }
                return false;
            }

            // Reset rows left with result 0x00010000 back to -1
            StringBuffer sb = new StringBuffer( );
            sb.append( "UPDATE " ).append( tableName ).append( " SET result = -1 WHERE result = " ).append( 65536 );
            String pSql = sb.toString( );
            // Runs through the statement registered as "SimpleStatement", before the insert is
            // registered and before the pending selection, so that selection sees these rows with
            // result -1 rather than 65536.
            dao.executeUpdate( "SimpleStatement" , pSql );

            setTimer( pn );

            sb = new StringBuffer();
            // The column list and the placeholders must stay in step: 17 names and 17 markers,
            // grouped 5+5+5+2, so parameter 1 binds tid, 11 binds coding and 17 binds destination.
            // sid is left out of the list.
            sb.append( "INSERT INTO " ).append( tableName ).append( " (" );
                sb.append( "tid," );
                sb.append( "cid," );
                sb.append( "lid," );
                sb.append( "registers," );
                sb.append( "serviceID," );
                sb.append( "otherPeer," );
                sb.append( "actType," );
                sb.append( "actCode," );
                sb.append( "sourcePeer," );
                sb.append( "destinationPeers," );
                sb.append( "coding," );
                sb.append( "content," );
                sb.append( "result," );
                sb.append( "status," );
                sb.append( "options," );
                sb.append( "source," );
                sb.append( "destination" );
            sb.append( " )" );
            sb.append( " VALUES(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?)" );
            // The statement text depends on the configured table name, so it is registered again
            // on each login under the key "InsertStatement".
            dao.putPreparedStatement( "InsertStatement" , sb.toString() );


            // These three run after the insert is registered and before super.login(), so the
            // inherited login sees a DAO with all its queries prepared.
            dao.selectPending( tableName );
            dao.prepareUpdateQuery( tableName );
            dao.prepareReportQuery( tableName );
            return super.login();
        }
        catch( Exception exp )
        {
            if( DebugFlags.isEnabled( -9214083362623324160L ) )
            {
                SimpleLog.newBuffer( "JSMTableSession" ,getIdentifier( ) , "login" ).appendException( exp , false ).flush();
            }
            return false;
        }
    }
}
