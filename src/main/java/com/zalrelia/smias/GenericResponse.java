package com.zalrelia.smias;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 通用应答 (0x80000000). It has no body.
 */
public final class GenericResponse extends MessageHeader
{
	public GenericResponse( MessageHeader hdr )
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
		pw.println( "SMIASGenericResponse.dump : no parameters !" );
	}
}
