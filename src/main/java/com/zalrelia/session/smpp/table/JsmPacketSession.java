/*
 * Supplies a session base whose work goes through a packet connection taken from its JDBC
 * transport. login loads the statements named "prepared" from the session config and only then
 * marks the session authenticated. isSessionAuthenticated calls connect on the same connection
 * before deferring to the inherited check. Both return false, after an optional debug log, when
 * the connection is missing or an exception is thrown. isCloseable and canDisconnect only set the
 * authenticated flag, to true and false respectively, and always return true.
 */
package com.zalrelia.session.smpp.table;

import com.zalrelia.d.jdbc.PacketConnection;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.session.transactor.PacketSession;
import com.zalrelia.transport.session.JdbcSession;

/**
 * this class is base class of packet sessions using prepared statements.
 */
public 
abstract class JsmPacketSession extends PacketSession
{
    /**
     * this method returns Connection to access database.
     */
    protected final
    PacketConnection getConnection( )
    {
        // Two casts happen here: the transport must be a JdbcSession and its connection a
        // PacketConnection, or a ClassCastException is thrown; a null connection passes through
        // the cast and both callers below test for it.
        return (PacketConnection)( (JdbcSession) getTransport( ) ).getConnection( );
    }

    //Override------

    /**
     * this method marks the session authenticated.
     */
    public final
    boolean isCloseable( )
    {
        setAuthenticated( true );
        // Returns true unconditionally, whatever the flag held before.
        return true;
    }

    public
    JsmPacketSession( String u , String j , JdbcSession s )
    {
        super( u , j , s );
    }

    /**
     * this method marks the session not authenticated.
     */
    public final
    boolean canDisconnect( )
    {
        setAuthenticated( false );
        return true;
    }

    /**
     * this method authenticates user and returns whether should authenticate.. and perform initialization.
     */
    public
    boolean login( )
    {
        PacketConnection pc = null;
        if( ( pc = getConnection( ) ) == null )
        {
            if( DebugFlags.isEnabled( -9214083362623324160L ) )
            {
                SimpleLog.newBuffer( "JSMPacketSession" ,getIdentifier( ) , "login" ).message( "connection is null !" ).flush();
            }
            return false;
        }

        try
        {
            // If the "prepared" statements fail to load, the authenticated flag is left untouched
            // and login returns false.
            if( !pc.loadStatements( "prepared" , getConfig( ) ) )
            {
                if( DebugFlags.isEnabled( -9214083362623324160L ) )
                {
                    SimpleLog.newBuffer( "JSMPacketSession" ,getIdentifier( ) , "login" ).message( "fail to load prepared statements !" ).flush();
                }
                return false;
            }

            // Reached only when the connection exists and loading succeeded; unlike the table
            // sessions, no super.login() call follows.
            setAuthenticated( true );
            return true;
        }
        catch( Exception exp )
        {
            if( DebugFlags.isEnabled( -9214083362623324160L ) )
            {
                SimpleLog.newBuffer( "JSMPacketSession" ,getIdentifier( ) , "login" ).appendException( exp , false ).flush();
            }
            return false;
        }
    }

    /**
     * this method checks the connection and then defers to the inherited check.
     */
    public final
    boolean isSessionAuthenticated( )
    {
        PacketConnection pc = null;
        if( ( pc = getConnection( ) ) == null )
        {
            if( DebugFlags.isEnabled( -9214083362623324160L ) )
            {
                SimpleLog.newBuffer( "JSMPacketSession" ,getIdentifier( ) , "enquire" ).message( "connection is null !" ).flush();
            }
            return false;
        }

        try
        {
            // connect is called on every check, before the inherited answer is consulted; if it
            // throws, the result is false regardless of the inherited state.
            pc.connect( );
            if( DebugFlags.isEnabled( 1162210178838298624L ) )
            {
                SimpleLog.newBuffer( "JSMPacketSession" ,getIdentifier( ) , "enquire" ).message( "enquire connection !" ).flush();
            }

            return super.isSessionAuthenticated();
        }
        catch( Exception exp )
        {
            if( DebugFlags.isEnabled( -9214083362623324160L ) )
            {
                SimpleLog.newBuffer( "JSMPacketSession" ,getIdentifier( ) , "enquire" ).appendException( exp , false ).flush();
            }
            return false;
        }
    }
}
