package com.zalrelia.smias;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 连接中断应答
 */
public final class SmiasTerminateResponse extends MessageHeader
{
	/**
	 * Default constructor.
	 */
	public SmiasTerminateResponse()
	{
		// -2147483646 is 0x80000002, which is SmiasTerminate's value 2 with the top bit set. The
		// sequence defaults to 0.
		super( -2147483646, 0 );
	}

	/**
	 * Constructor from a header.
	 * @param hdr MessageHeader
	 */
	public SmiasTerminateResponse( MessageHeader hdr )
	{
		super( hdr );
	}

	/**
	 * Build a SMIAS RESP head with specified sequence. 
	 * 
	 * @param sequence int
	 */
	public SmiasTerminateResponse( int sequence )
	{
		// Same header value as the default constructor, but with the given sequence.
		super( -2147483646, sequence );
	}

	/**
	 * On encodeBody packet.
	 *
	 */
	public final void encodeBody()
	{
		// no body
	}
	
	/**
	 * On decodeBody packet.
	 *
	 */
	public final void decodeBody()
	{
		// no body
	}

	/**
	 * Dump packet.
	 *
	 * @param pw PrintWriter
	 */
	public final void dump( PrintWriter pw )
	{
		pw.println( "SMIASTerminateResponse.dump : no parameters !" );
	}

}
