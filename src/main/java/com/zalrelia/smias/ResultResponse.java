/*
 * Answers the SMIAS result query (0x80000007) with a header only.
 */
package com.zalrelia.smias;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 结果查询应答 (answer to result, 7).
 */
public final class ResultResponse extends MessageHeader
{
	/**
	 * Builds the response with the sequence given by the caller.
	 */
	public ResultResponse( int sequence )
	{
		super( 0x80000007, sequence );
	}

	public ResultResponse( MessageHeader hdr )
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
		pw.println( "SMIASResultResponse.dump : no parameters !" );
	}
}
