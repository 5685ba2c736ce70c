package com.zalrelia.smias;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 连接应答; the status tells whether the bind was accepted.
 */
public final class CreateRequest extends MessageHeader
{
	public CreateRequest( int sequence )
	{
		super( 0x80000001, sequence );
	}

	public CreateRequest( MessageHeader hdr )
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
		pw.println( "SMIASBindResponse.dump : no parameters !" );
	}
}
