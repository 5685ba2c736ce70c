/*
 * The SMIAS active-test response (0x80000008): a header with an empty body, so encode and decode
 * add nothing after the header.
 */
package com.zalrelia.smias;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 链路检测应答.
 */
public final class AlertResponse extends MessageHeader
{
	/**
	 * Builds the response with the sequence given by the caller.
	 */
	public AlertResponse( int sequence )
	{
		super( 0x80000008, sequence );
	}

	public AlertResponse( MessageHeader hdr )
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
		pw.println( "SMIASActiveTestResponse.dump : no parameters !" );
	}
}
