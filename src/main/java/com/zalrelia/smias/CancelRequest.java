/*
 * Answers modify (0x80000006) with a header only. Its dump labels it as the modify response.
 */
package com.zalrelia.smias;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 修改应答 (answer to modify, 6).
 */
public final class CancelRequest extends MessageHeader
{
	/**
	 * Builds the response with the sequence given by the caller.
	 */
	public CancelRequest( int sequence )
	{
		super( 0x80000006, sequence );
	}

	public CancelRequest( MessageHeader hdr )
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
		pw.println( "SMIASModifyResponse.dump : no parameters !" );
	}
}
