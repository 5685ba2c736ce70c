/*
 * The SMIAS submit response (0x80000004). Its only body field is a C string, written by encodeBody
 * and read by decodeBody, and carried by writeExternal and readExternal after the header state.
 */
package com.zalrelia.smias;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * SMIAS接口 -- 短消息发送应答; its body is the id given to the submitted message.
 */
public final class SubmitResponse extends MessageHeader
{
	/**
	 * Holds the id given to the submitted message. dump prints it as message_id.
	 */
	public String spId;

	public SubmitResponse( int sequence )
	{
		super( 0x80000004, sequence );
	}

	public SubmitResponse( MessageHeader hdr )
	{
		super( hdr );
	}

	/**
	 * Drops the string reference after the superclass clean-up.
	 */
	public final void finalize()
	{
		super.finalize();
		spId = null;
	}

	public final void encodeBody() throws ProtocolException
	{
		putString( spId );
	}

	public final void decodeBody() throws ProtocolException
	{
		spId = getString();
	}

	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		super.writeExternal( out );
		ObjectWriter.write( out, spId );
	}

	public final void readExternal( ObjectInput in ) throws IOException
	{
		super.readExternal( in );
		spId = (String)SerialUtil.readSerialized( in );
	}

	public final void dump( PrintWriter pw )
	{
		pw.println( "SMIASSubmitResponse.dump : message_id = \"" + spId + "\"" );
	}
}
