package com.zalrelia.smias;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 链路检测命令, sent to keep the link and the session info alive.
 */
public final class SessionQuery extends MessageHeader
{
	public SessionQuery()
	{
		super( 8, 0 );
	}

	public SessionQuery( MessageHeader hdr )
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
		pw.println( "SMIASActiveTest.dump : no parameters !" );
	}
}
