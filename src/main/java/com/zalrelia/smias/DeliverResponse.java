/*
 * The SMIAS deliver response (0x80000005): a header with an empty body.
 */
package com.zalrelia.smias;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 短消息下发应答.
 */
public final class DeliverResponse extends MessageHeader
{
	/**
	 * Builds the response with the sequence given by the caller.
	 */
	public DeliverResponse( int sequence )
	{
		super( 0x80000005, sequence );
	}

	public DeliverResponse( MessageHeader hdr )
	{
		super( hdr );
	}

	public final void encodeBody()
	{
		// no body
	}

	public final void decodeBody()
	{
		// no body
	}

	public final void dump( PrintWriter pw )
	{
		pw.println( "SMIASDeliverResponse.dump : no parameters !" );
	}
}
