/*
 * Base of every SMIAS packet. It holds the header fields (command, status and sequence) through
 * SimplePacket and gives subclasses symmetric put/get helpers for their bodies. isValid accepts
 * only command ids that MessageType knows before it defers to SimplePacket's own checks. dump
 * prints the header with names for the command and the status.
 */
package com.zalrelia.smias;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.j.mpcp.MpcpStatus;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 消息头. After the length come command, status (kept in error) and sequence;
 * subclasses override encodeBody and decodeBody for their body.
 */
public class MessageHeader extends SimplePacket
{
	public MessageHeader()
	{
		super();
	}

	public MessageHeader( int command, int sequence )
	{
		super( command, sequence );
	}

	/**
	 * Wraps a packet whose header is already read; the body follows at its position.
	 */
	public MessageHeader( MessageHeader hdr )
	{
		super( hdr );
	}

	/**
	 * Any command outside both of MessageType's lists fails here, before the superclass checks
	 * run. A debug log line is written only when that flag is enabled.
	 */
	public boolean isValid()
	{
		if( !MessageType.isRequestCode( command ) && !MessageType.isResponseCode( command ) )
		{
			if( DebugFlags.isEnabled( 10133099161583648L ) )
			{
				SimpleLog.newBuffer( "SMIASHeader", "isValid" ).append( "not a valid command !" ).print();
			}
			return( false );
		}
		return( super.isValid() );
	}

	/**
	 * Inserts the header in front of the body, in the reverse of decodeBody's read order.
	 */
	public void encodeBody() throws ProtocolException
	{
		insertInt( sequence );
		insertInt( error );
		insertInt( command );
	}

	/**
	 * Reads command, status and sequence, 4 bytes each, in the order the header carries them.
	 */
	public void decodeBody() throws ProtocolException
	{
		command = readInt();
		error = readInt();
		sequence = readInt();
	}

	public final void onDecoded() throws ProtocolException
	{
		encodeBody();
	}

	public final void onEncoded() throws ProtocolException
	{
		decodeBody();
	}

	/**
	 * Thin wrappers over SimplePacket's readers and writers. Subclasses pair each put with the
	 * matching get, so the encode and decode code reads alike.
	 */
	protected final void putString( String value ) throws ProtocolException
	{
		writeCString( value );
	}

	protected final String getString() throws ProtocolException
	{
		return( readCString() );
	}

	protected final void putByte( byte value ) throws ProtocolException
	{
		writeByte( value );
	}

	protected final byte getByte() throws ProtocolException
	{
		return( readByte() );
	}

	/**
	 * Takes an int but writes a single byte. The matching getUnsignedByte returns it as 0 to 255.
	 */
	protected final void putUnsignedByte( int value ) throws ProtocolException
	{
		writeByteValue( value );
	}

	protected final int getUnsignedByte() throws ProtocolException
	{
		return( readUnsignedByte() );
	}

	protected final void putInt( int value ) throws ProtocolException
	{
		writeInt( value );
	}

	protected final int getInt() throws ProtocolException
	{
		return( readInt() );
	}

	protected final void putBytes( byte[] value ) throws ProtocolException
	{
		writeBytes( value );
	}

	protected final byte[] getBytes( int length ) throws ProtocolException
	{
		return( readBytes( length ) );
	}

	/**
	 * Unknown command ids print as "reserved". The status name comes from MpcpStatus.
	 */
	public void dump( PrintWriter pw )
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "SMIASHeader.dump : show parameters !" ).append( Constants.NEWLINE );
		sb.append( "\tcommand = 0x" ).append( HexFormat.toHex( command ) )
			.append( " (" ).append( MessageType.fromCode( command ) ).append( ")" ).append( Constants.NEWLINE );
		sb.append( "\tstatus = " ).append( error )
			.append( " (" ).append( MpcpStatus.statusName( error ) ).append( ")" ).append( Constants.NEWLINE );
		sb.append( "\tsequence = " ).append( sequence ).append( Constants.NEWLINE );
		pw.print( sb.toString() );
	}
}
