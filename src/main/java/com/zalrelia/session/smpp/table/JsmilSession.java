/*
 * Runs a JSMIL session over a table in a file store. isPrepared takes the prefix, service code and
 * enterprise code from the first credential, and login picks which command the store reads by
 * session type. Packets of command 6 or 7 are encoded with those codes in preprocessPacket and
 * decoded in postprocessPacket, each time before the parent's step. Packet classification goes to
 * CommandTypes, and export or import direction to SsmpSession.
 */
package com.zalrelia.session.smpp.table;

import com.zalrelia.d.jdbc.jrsmp.FileDbStore;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.n.profile.ProfileReader;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smil.LongMessageList;
import com.zalrelia.packet.smil.ReplyMessage;
import com.zalrelia.packet.ssmp.CommandTypes;
import com.zalrelia.session.ssmp.SsmpSession;
import com.zalrelia.transport.session.JdbcSession;

/**
 * JSMIL session: multipart SSMP packets kept in a table of the given store. Prefix, service code
 * and enterprise code come from the first credential and are applied to commands 6 and 7.
 */
public final class JsmilSession extends JsmilTableSession
{
	/**
	 * Set by isPrepared and read by the packet hooks; they stay null until isPrepared succeeds,
	 * and also wherever the profile lacks the key.
	 */
	private String prefix;
	private String serviceCode;
	private String enterpriseCode;

	public JsmilSession( String type, String table_name, FileDbStore store ) {
		super( type, table_name, new JdbcSession( store ) );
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
		// The cast assumes the first credential is a ProfileReader; with none, the session is not
		// prepared and the codes keep their earlier values.
		ProfileReader profile = ( ProfileReader ) getFirstCredential();

		if( profile == null )
		{
			// Logs only when that debug flag is enabled; the return value does not depend on it.
			if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
				SimpleLog.newBuffer( "JSMILSession", getSessionName(), "loadUserProfiles" ).message( "fail to get authenticate !" ).write();
			}

			return false;
		}

		enterpriseCode = profile.getProperty( "\\enterprise_code", null );
		prefix         = profile.getProperty( "\\prefix", null );
		serviceCode    = profile.getProperty( "\\service_code", null );

		return true;
	}

	/**
	 * Sets which rows the store reads from the session type: a client transmitter reads the
	 * answers to its multipart submits (0x80000006), a client receiver the multipart delivers (7),
	 * a server transmitter the multipart submits (6) and a server receiver the answers to its
	 * delivers (0x80000007).
	 */
	public final boolean login()
	{
		FileDbStore store = ( FileDbStore ) getConnection();

		if( store == null )
		{
			if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
				SimpleLog.newBuffer( "JSMILSession", getSessionName(), "login" ).message( "connection is null !" ).write();
			}

			return false;
		}

		// Must be one of the four session types below; any other type returns false without
		// reaching the parent's login.
		final String type = getType();

		if( type.equals( "session.client.transmitter" ) ) {
			store.setCommand( -2147483642 );
		}
		else if( type.equals( "session.client.receiver" ) ) {
			store.setCommand( 7 );
		}
		else if( type.equals( "session.server.transmitter" ) ) {
			store.setCommand( 6 );
		}
		else if( type.equals( "session.server.receiver" ) ) {
			store.setCommand( -2147483641 );
		}
		else
		{
			if( DebugFlags.isEnabled( -9214083362623324160L ) ) {
				SimpleLog.newBuffer( "JSMILSession", getSessionName(), "login" ).begin().append( "type(" ).append( type ).append( ") is not supported !" ).write();
			}

			return false;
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

	public final boolean isSupported( SimplePacket packet ) {
		// Command 2 and its response code -2147483646, which is 0x80000002: 2 with the high bit
		// set, as in the commands above.
		return packet.command == 2 || packet.command == -2147483646;
	}

	public final boolean isTransactional( SimplePacket packet ) {
		// Likewise command 5 and its response 0x80000005.
		return packet.command == 5 || packet.command == -2147483643;
	}

	public final boolean isExportable( SimplePacket packet ) {
		return SsmpSession.isSendCommand( getType(), packet.command );
	}

	public final boolean isImportable( SimplePacket packet ) {
		return SsmpSession.isOppositeSendCommand( getType(), packet.command );
	}

	protected final boolean preprocessPacket( SimplePacket packet )
	{
		// Only commands 6 and 7 are rewritten; their responses, which have the high bit set, and
		// all other packets pass on unchanged.
		switch( packet.command )
		{
		case 6 :
			// The packet is cast by its command, so a command 6 packet must be a ReplyMessage and
			// a command 7 packet a LongMessageList, or a ClassCastException follows.
			SsmpSession.encodeShortMessageList( prefix, serviceCode, enterpriseCode, ( ReplyMessage ) packet );
			break;

		case 7 :
			SsmpSession.encodeLongMessageList( prefix, serviceCode, enterpriseCode, ( LongMessageList ) packet );
			break;

		default :
			break;
		}

		return super.preprocessPacket( packet );
	}

	protected final boolean postprocessPacket( SimplePacket packet )
	{
		switch( packet.command )
		{
		case 6 :
			// Decoding mirrors preprocessPacket, with the same codes and casts.
			SsmpSession.decodeShortMessageList( prefix, serviceCode, enterpriseCode, ( ReplyMessage ) packet );
			break;

		case 7 :
			SsmpSession.decodeLongMessageList( prefix, serviceCode, enterpriseCode, ( LongMessageList ) packet );
			break;

		default :
			break;
		}

		return super.postprocessPacket( packet );
	}
}
