/*
 * Models the reply to a login: a 16-byte server authenticator plus a version byte. isValid checks
 * them, encodeBody and decodeBody move them in that order, object streams carry them after the
 * base state, and dump prints them.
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

public final class CNGPLoginResponse extends CngpPacket
{
	public byte[]	authenticatorServer	= null;
	/**
	 * Private, so it is set only by its initializer, decodeBody and readExternal; a new response
	 * sends 0x10.
	 */
	private byte	version	= (byte) 0x10;

	public CNGPLoginResponse()
	{
		super( -2147483647 , 0 );
	}

	public CNGPLoginResponse( int seq )
	{
		super( -2147483647 , seq );
	}

	public CNGPLoginResponse( CngpPacket other )
	{
		super( other );
	}

	public final void finalize()
	{
		super.finalize();
		authenticatorServer = null;
	}

	public final boolean isValid()
	{
		// Rejects a missing or wrong-length authenticator before deferring to the base class
		// checks.
		if ( authenticatorServer == null || authenticatorServer.length != 16 )
		{
			if ( DebugFlags.isEnabled( 2814749767106562L ) ) SimpleLog.newBuffer( "CNGPLoginResponse" , "isValid" ).append( "invalid authenticator_server length !" ).flush();
			return false;
		}
		return super.isValid();
	}

	public final void encodeBody() throws ProtocolException
	{
		// Writes the array as given; only isValid holds it to 16 bytes, matching the 16 that
		// decodeBody reads.
		writeBytes( authenticatorServer );
		writeByte( version );
	}

	public final void decodeBody() throws ProtocolException
	{
		authenticatorServer = readBytes( 16 );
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
		// Base state goes first in both writeExternal and readExternal, so the subclass fields
		// follow it in the stream.
		super.writeExternal( out );
		ObjectWriter.write( out , authenticatorServer );
		out.writeByte( version );
	}

	public final void readExternal( ObjectInput in ) throws IOException
	{
		super.readExternal( in );
		authenticatorServer = ( byte[] ) SerialUtil.readSerialized( in );
		version = in.readByte();
	}

	public final void dump( PrintWriter writer )
	{
		StringBuffer buf = new StringBuffer();

		buf.append( "CNGPLoginResponse.dump : show parameters !" ).append( Constants.LINE_SEPARATOR );
		buf.append( "\tauthenticator_server = 0x" ).append( HexFormat.toHex( authenticatorServer ) ).append( Constants.LINE_SEPARATOR );
		buf.append( "\tversion = 0x" ).append( HexFormat.toHex( version ) ).append( Constants.LINE_SEPARATOR );

		writer.print( buf.toString() );
	}
}
