package com.zalrelia.smias;

import java.io.PrintWriter;

/**
 * SMIAS接口 -- 连接终止命令
 */
public final class SmiasTerminate extends MessageHeader
{
	/**
	 * Default constructor.
	 */
	public SmiasTerminate()
	{
		// Sequence 0 with this packet type's fixed header value; encodeBody and decodeBody read
		// and write no body.
		super( 2, 0 );
	}

	/**
	 * Constructor from a header.
	 * @param hdr MessageHeader
	 */
	public SmiasTerminate( MessageHeader hdr )
	{
		super( hdr );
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
		pw.println( "SMIASTerminate.dump : no parameters !" );
	}

}
