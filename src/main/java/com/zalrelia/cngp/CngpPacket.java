package com.zalrelia.cngp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.packet.Packet;
import com.zalrelia.packet.ProtocolException;

import java.io.PrintWriter;

/**
 * Base of the CNGP packets: command id, command status (the error) and sequence id come before
 * the body. Plain instances are the codec's buffers and handle only that header; subclasses write
 * and read their body.
 */
public class CngpPacket extends Packet
{
	public CngpPacket()
	{
	}

	public CngpPacket( int command, int sequence )
	{
		super( command, sequence );
	}

	public CngpPacket( CngpPacket header )
	{
		super( header );
	}

	/**
	 * Puts the header in front of the bytes at the cursor.
	 */
	public void encodeBody() throws ProtocolException
	{
		insertInt( sequence );
		insertInt( error );
		insertInt( command );
	}

	public void decodeBody() throws ProtocolException
	{
		command = readInt();
		error = readInt();
		sequence = readInt();
	}

	/**
	 * Writes text as a fixed-length field, cut or padded with zero bytes to length.
	 */
	public final void writeFixedString( int length, String str ) throws ProtocolException
	{
		writeFixedString( str, length );
	}

	public final void writeUnsignedByte( int value ) throws ProtocolException
	{
		writeByteValue( value );
	}

	/**
	 * The message length takes one byte.
	 */
	public final void writeLength( int length ) throws ProtocolException
	{
		writeByteValue( length );
	}

	public final int readLength() throws ProtocolException
	{
		return readUnsignedByte();
	}

	public void dump( PrintWriter out )
	{
		StringBuffer buf = new StringBuffer();
		buf.append( "CNGPPacket.dump : show parameters !" ).append( Constants.LINE_SEPARATOR );
		buf.append( "\tcommand_id = 0x" ).append( HexFormat.toHex( command ) ).append( " (" ).append( CngpCommand.commandName( command ) ).append( ")" ).append( Constants.LINE_SEPARATOR );
		buf.append( "\tcommand_status = " ).append( error ).append( " (" ).append( CngpErrorCode.describe( error ) ).append( ")" ).append( Constants.LINE_SEPARATOR );
		buf.append( "\tsequence_id = " ).append( sequence ).append( Constants.LINE_SEPARATOR );
		out.print( buf.toString() );
	}
}
