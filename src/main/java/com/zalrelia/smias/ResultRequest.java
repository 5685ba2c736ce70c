package com.zalrelia.smias;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 结果查询命令 (7). It has no body.
 */
public final class ResultRequest extends MessageHeader
{
	public ResultRequest( MessageHeader hdr )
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
		pw.println( "SMIASResult.dump : no parameters !" );
	}
}
