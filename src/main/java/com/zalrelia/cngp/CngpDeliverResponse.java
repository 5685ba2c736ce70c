/*
 * Represents the reply to a deliver packet, whose body is just the 10-byte msgId: encodeBody
 * writes it, decodeBody reads 10 bytes back into it, and writeExternal and readExternal carry it
 * after the parent's state. The code -2147483645 is request code 3 with the top bit set, named
 * "deliver_response" by CngpCommand.
 */
package com.zalrelia.cngp;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class CngpDeliverResponse extends CngpPacket
{

	////////////////////////////////////////////////////////////////////////////
	// 	Fields
	////////////////////////////////////////////////////////////////////////////

	public byte[ /* :10 */] msgId;

	////////////////////////////////////////////////////////////////////////////
	// 	Constructors
	////////////////////////////////////////////////////////////////////////////

	public CngpDeliverResponse()
	{
		super( -2147483645, 0 );

	}

	public CngpDeliverResponse( int seq_id )
	{
		// The caller's seq_id replaces the 0 used by the no-argument constructor.
		super( -2147483645, seq_id );
	}

	public CngpDeliverResponse( CngpPacket header )
	{
		super( header );
	}

	////////////////////////////////////////////////////////////////////////////
	// 	Methods
	////////////////////////////////////////////////////////////////////////////

	public final boolean isValid() {
		// Only msgId is checked and it must be exactly 10 bytes; unlike CngpDeliver, true is
		// returned without consulting CngpPacket.isValid.
		if ( msgId == null || msgId.length != 10 )
		{
			if ( DebugFlags.isEnabled( 2814749767106592L ) ) SimpleLog.newBuffer( "CNGPDeliverResponse", "isValid" ).append( "invalid msg_id !" ).print();
			return false;
		}
		return true;
	}

	public final void encodeBody() throws ProtocolException
	{
		writeFixedBytes( 10, msgId );
	}

	public final void decodeBody() throws ProtocolException
	{
		// Always reads 10 bytes, replacing whatever msgId held before.
		msgId = readBytes( 10 );
	}

	public final void resetBody()
	{
		// Nothing to reset, since msgId is replaced on every decode.
		return;
	}

	public final void releaseBody()
	{
		return;
	}

	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		super.writeExternal( out );
		// Must stay in step with readExternal, which reads msgId right after the parent's state.
		ObjectWriter.write( out, msgId );
	}

	public final void readExternal( ObjectInput in ) throws IOException
	{
		super.readExternal( in );
		msgId = (byte[])SerialUtil.readSerialized(in);
	}

	public final void dump( PrintWriter out )
	{
		StringBuffer sbuf = new StringBuffer();
		sbuf.append( "CNGPDeliverResponse.dump : show parameters !" ).append( Constants.LINE_SEPARATOR );
		sbuf.append( "\tmsg_id = 0x" ).append( HexFormat.toHex( msgId ) ).append( Constants.LINE_SEPARATOR );
		out.print( sbuf.toString() );
	}

	////////////////////////////////////////////////////////////////////////////

}
