/*
 * Models the reply to a submission, whose body is a 10-byte message id. isValid checks its length,
 * encodeBody and decodeBody move exactly 10 bytes, and object streams carry it after the base
 * state. dump prints it both as hex and split into three numbers.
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

public final class CNGPSubmitResponse extends CngpPacket
{
	public byte[]	msgId;

	public CNGPSubmitResponse()
	{
		super( -2147483646 , 0 );
	}

	public CNGPSubmitResponse( int seq )
	{
		super( -2147483646 , seq );
	}

	public CNGPSubmitResponse( CngpPacket other )
	{
		super( other );
	}

	public final boolean isValid()
	{
		if ( msgId == null || msgId.length != 10 )
		{
			if ( DebugFlags.isEnabled( 2814749767106568L ) ) SimpleLog.newBuffer( "CNGPSubmitResponse" , "isValid" ).append( "invalid msg_id !" ).flush();
			return false;
		}
		return true;
	}

	public final void encodeBody() throws ProtocolException
	{
		// Writes the id into a field fixed at 10 bytes, the same width decodeBody reads.
		writeFixedBytes( 10 , msgId );
	}

	public final void decodeBody() throws ProtocolException
	{
		msgId = readBytes( 10 );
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
		ObjectWriter.write( out , msgId );
	}

	public final void readExternal( ObjectInput in ) throws IOException
	{
		super.readExternal( in );
		msgId = ( byte[] ) SerialUtil.readSerialized( in );
	}

	public final void dump( PrintWriter writer )
	{
		StringBuffer buf = new StringBuffer();

		buf.append( "CNGPSubmitResponse.dump : show parameters !" ).append( Constants.LINE_SEPARATOR );
		
		buf.append( "\tmsg_id = 0x" ).append( HexFormat.toHex( msgId ) ).append( " (" );
		byte[] data = msgId;
		StringBuffer result = new StringBuffer();
		// msg_id: 3 bytes gateway id | 4 bytes time | 3 bytes sequence number
		if ( data != null && data.length >= 10 )
		{
			// Each group is packed big-endian, first byte highest: bytes 00 00 01 | 00 00 00 2A |
			// 00 00 05 print as 1, then the hex of 42, then 5, joined by bars.
			int value = 0;
			value |= data[0] & 0xFF;
			value <<= 8;
			value |= data[1] & 0xFF;
			value <<= 8;
			value |= data[2] & 0xFF;
			result.append( value ).append( "|" );
			value = 0;
			value |= data[3] & 0xFF;
			value <<= 8;
			value |= data[4] & 0xFF;
			value <<= 8;
			value |= data[5] & 0xFF;
			value <<= 8;
			value |= data[6] & 0xFF;
			// The middle group uses all 32 bits of value and is printed in hex; the outer groups
			// use 24 bits and print as plain decimals.
			result.append( HexFormat.toHex( value ) ).append( "|" );
			value = 0;
			value |= data[7] & 0xFF;
			value <<= 8;
			value |= data[8] & 0xFF;
			value <<= 8;
			value |= data[9] & 0xFF;
			result.append( value );
		}
		// With a null or short id the parentheses stay empty.
		buf.append( result.toString() ).append( ")" ).append( Constants.LINE_SEPARATOR );
		
		
		writer.print( buf.toString() );
	}
}
