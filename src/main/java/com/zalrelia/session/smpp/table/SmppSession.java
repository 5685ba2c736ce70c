/*
 * Session over a JDBC-backed packet store. login sets a command code on the DAO according to the
 * session type, then hands off to the parent. isPrepared reads prefix, service code and enterprise
 * code from the first credential, and the pre- and post-processing hooks pass those values to
 * SsmpSession's encode and decode calls for commands 3 and 4. These three fields are set only in
 * isPrepared and stay null until it succeeds.
 */
package com.zalrelia.session.smpp.table;

import com.zalrelia.d.jdbc.jrsmp.AbstractJdbcDao;
import com.zalrelia.d.jdbc.jrsmp.PacketDao;
import com.zalrelia.n.profile.ProfileReader;
import com.zalrelia.n.profile.UserProfile;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.ssmp.CommandTypes;
import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.packet.ssmp.DataMessage;
import com.zalrelia.session.ssmp.SsmpSession;
import com.zalrelia.transport.session.JdbcSession;

public class SmppSession extends JsmTableSession
{
	private String prefix;
	private String serviceCode;
	private String enterpriseCode;

	public SmppSession( String type, String table_name ) {
		super( type, table_name, new JdbcSession( new PacketDao() ) );
	}

	/**
	 * Lets a subclass supply its own PacketDao, as Jsm2Table does; the two-argument form uses a
	 * plain PacketDao.
	 */
	public SmppSession( String type, String table_name, PacketDao packet_dao ) {
		super( type, table_name, new JdbcSession( packet_dao ) );
	}

	public void finalize()
	{
		super.finalize();

		prefix = null;
		serviceCode = null;
		enterpriseCode = null;
	}

	public final boolean isPrepared()
	{
		// A credential of another class throws ClassCastException here; a null credential passes
		// the cast and returns false.
		UserProfile profile = ( ProfileReader ) getFirstCredential();

		if( profile == null )
		{
			if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
				SimpleLog.newBuffer( "JSSMPSession", getSessionName(), "loadUserProfiles" ).message( "fail to get authenticate !" ).write();
			}

			return false;
		}
		else {
			// Each missing property becomes null, yet isPrepared still returns true.
			enterpriseCode = ( ( ProfileReader ) profile ).getProperty( "\\enterprise_code", null );
			prefix         = ( ( ProfileReader ) profile ).getProperty( "\\prefix", null );
			serviceCode    = ( ( ProfileReader ) profile ).getProperty( "\\service_code", null );
		}

		return true;
	}

	public final boolean login()
	{
		AbstractJdbcDao dao = ( AbstractJdbcDao ) getConnection();

		if( dao == null )
		{
			if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
				SimpleLog.newBuffer( "JSSMPSession", getSessionName(), "login" ).message( "connection is null !" ).write();
			}

			return false;
		}
		else
		{
			final String type = getType();

			// Exact string match on four types. -2147483645 and -2147483644 are 3 and 4 with the
			// sign bit set. Any other type returns false without calling the parent login.
			if( type.equals( "session.client.transmitter" ) ) {
				dao.setCommand( -2147483645 );
			}
			else if( type.equals( "session.client.receiver" ) ) {
				dao.setCommand( 4 );
			}
			else if( type.equals( "session.server.transmitter" ) ) {
				dao.setCommand( 3 );
			}
			else if( type.equals( "session.server.receiver" ) ) {
				dao.setCommand( -2147483644 );
			}
			else
			{
				if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
					SimpleLog.newBuffer( "JSSMPSession", getSessionName(), "login" ).begin().append( "type(" ).append( type ).append( ") is not supported !" ).write();
				}

				return false;
			}
		}

		return super.login();
	}

	public final boolean isRequest( SimplePacket packet ) {
		return CommandTypes.isRequest( packet.command );
	}

	public final boolean isResponse( SimplePacket packet ) {
		return CommandTypes.isResponse( packet.command );
	}

	public final boolean isEnquire( SimplePacket packet ) {
		return CommandTypes.isEnquire( packet.command );
	}

	public final boolean isSupported( SimplePacket packet )
	{
		// -2147483646 is 2 with the sign bit set; every other command returns false.
		if( packet.command == 2 ||
			packet.command == -2147483646 ) {
			return true;
		}

		return false;
	}

	public final boolean isTransactional( SimplePacket packet )
	{
		// -2147483643 is 5 with the sign bit set.
		if( packet.command == 5 ||
			packet.command == -2147483643 ) {
			return true;
		}

		return false;
	}

	/**
	 * Both of these checks pass the session type to SsmpSession, so the answer for a given command
	 * depends on which type this session has.
	 */
	public final boolean isExportable( SimplePacket packet ) {
		return SsmpSession.isSendCommand( getType(), packet.command );
	}

	public final boolean isImportable( SimplePacket packet ) {
		return SsmpSession.isOppositeSendCommand( getType(), packet.command );
	}

	/**
	 * Commands 3 and 4 get the profile fields written in before the parent handles it. The casts
	 * throw ClassCastException if such a packet is not a ControlMessage or DataMessage. Every
	 * packet reaches the parent.
	 */
	protected final boolean preprocessPacket( SimplePacket packet )
	{
		switch( packet.command )
		{
		case 3 :
			SsmpSession.encodeShortMessage( prefix, serviceCode, enterpriseCode, ( ControlMessage ) packet );

			break ;

		case 4 :
			SsmpSession.encodeLongMessage( prefix, serviceCode, enterpriseCode, ( DataMessage ) packet );

			break;

		default :
			break ;
		}

		// The result comes only from the parent; the encode step does not change it.
		return super.preprocessPacket( packet );
	}

	/**
	 * The profile fields are applied before the parent's handling runs, in the same order as
	 * preprocessPacket.
	 */
	protected final boolean postprocessPacket( SimplePacket packet )
	{
		switch( packet.command )
		{
		case 3 :
			SsmpSession.decodeShortMessage( prefix, serviceCode, enterpriseCode, ( ControlMessage ) packet );

			break ;

		case 4 :
			SsmpSession.decodeLongMessage( prefix, serviceCode, enterpriseCode, ( DataMessage ) packet );

			break ;

		default :
			break ;
		}

		return super.postprocessPacket( packet );
	}
}
