/*
 * Models a login request packet. isValid checks field ranges, and encodeBody and decodeBody move
 * the fields to and from the wire in one fixed order. writeExternal and readExternal copy the
 * fields through Java object streams after the base packet state, and dump prints them for
 * debugging. Each writer and its reader must list the fields in the same order, or the reader
 * takes bytes meant for the next field.
 */
package com.zalrelia.cngp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class CNGPLogin extends CngpPacket
{
	public String	clientId;
	/**
	 * Must be exactly 16 bytes for isValid to pass, and decodeBody always reads 16.
	 */
	public byte[]	authenticatorClient;
	/**
	 * The accepted range is 0 to 2, which dump prints as transmitter, receiver and transceiver.
	 */
	public byte		loginMode;
	public int		timestamp;
	/**
	 * Starts as 0x10 for new packets; decodeBody and readExternal overwrite it with the received
	 * value.
	 */
	public byte		version = (byte) 0x10;

	public CNGPLogin()
	{
		super( 1 , 0 );
	}

	public CNGPLogin( CngpPacket other )
	{
		super( other );
	}

	public final void finalize()
	{
		super.finalize();
		clientId = null;
		authenticatorClient = null;
	}

	public final boolean isValid()
	{
		// A null client id passes this check; only a non-null id longer than 10 characters fails.
		// Checks run in order, and the first failure logs only when the debug flag is on, then
		// returns false.
		if ( clientId != null && clientId.length() > 10 )
		{
			if ( DebugFlags.isEnabled( 2814749767106561L ) ) SimpleLog.newBuffer( "CNGPLogin" , "isValid" ).append( "invalid client_id length !" ).flush();
			return false;
		}
		if ( authenticatorClient == null || authenticatorClient.length != 16 )
		{
			if ( DebugFlags.isEnabled( 2814749767106561L ) ) SimpleLog.newBuffer( "CNGPLogin" , "isValid" ).append( "invalid authenticator_client length !" ).flush();
			return false;
		}
		if ( loginMode < 0 || loginMode > 2 )
		{
			if ( DebugFlags.isEnabled( 2814749767106561L ) ) SimpleLog.newBuffer( "CNGPLogin" , "isValid" ).append( "invalid login_mode !" ).flush();
			return false;
		}
		return super.isValid();
	}

	public final void encodeBody() throws ProtocolException
	{
		// The 10 here must agree with the 10 in decodeBody, since each later field is read
		// straight after this one.
		writeString( clientId , 10 );
		writeBytes( authenticatorClient );
		writeByte( loginMode );
		writeInt( timestamp );
		writeByte( version );
	}

	public final void decodeBody() throws ProtocolException
	{
		clientId = readFixedCString( 10 );
		authenticatorClient = readBytes( 16 );
		loginMode = readByte();
		timestamp = readInt();
		version = readByte();
	}

	public final void beforeSend()
	{
	}

	public final void afterReceive()
	{
	}

	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		super.writeExternal( out );
		ObjectWriter.write( out , clientId );
		ObjectWriter.write( out , authenticatorClient );
		out.writeByte( loginMode );
		out.writeInt( timestamp );
		out.writeByte( version );
	}

	public final void readExternal( ObjectInput in ) throws IOException
	{
		super.readExternal( in );
		clientId = ( String ) SerialUtil.readSerialized( in );
		authenticatorClient = ( byte[] ) SerialUtil.readSerialized( in );
		loginMode = in.readByte();
		timestamp = in.readInt();
		version = in.readByte();
	}

	public final void dump( PrintWriter writer )
	{
		StringBuffer buf = new StringBuffer();

		buf.append( "CNGPLogin.dump : show parameters !" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tclient_id = \"" ).append( clientId ).append( "\"" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tauthenticator_client = 0x" ).append( HexFormat.toHex( authenticatorClient ) ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tlogin_mode = " ).append( loginMode ).append( " (" );
		switch ( loginMode )
		{
			case 0:
				buf.append( "transmitter" );
				break;
			case 1:
				buf.append( "receiver" );
				break;
			case 2:
				buf.append( "transceiver" );
				break;
			default:
				buf.append( "reserve" );
		}
		buf.append( ")" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\ttimestamp = 0x" ).append( HexFormat.toHex( timestamp ) ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tversion = 0x" ).append( HexFormat.toHex( version ) ).append( Constants.LINE_SEPARATOR );

		writer.print( buf.toString() );
	}
}
