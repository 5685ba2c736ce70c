/*
 * Models the reply to activetest, again with no body: each constructor either hands CngpPacket the
 * response code or passes on an already read header, and the body hooks do nothing.
 */
package com.zalrelia.cngp;

import java.io.PrintWriter;

public final class CngpActiveTestResponse extends CngpPacket
{

	////////////////////////////////////////////////////////////////////////////
	// 	Constructors
	////////////////////////////////////////////////////////////////////////////

	public CngpActiveTestResponse()
	{
		// -2147483644 is request code 4 with the top bit set, and CngpCommand.commandName maps it
		// to "activetest_response".
		super( -2147483644, 0 );

	}

	public CngpActiveTestResponse( int seq_id )
	{
		// Same code, but the caller's seq_id replaces the 0 used by the no-argument form.
		super( -2147483644, seq_id );
	}

	public CngpActiveTestResponse( CngpPacket header )
	{
		super( header );
	}

	////////////////////////////////////////////////////////////////////////////
	// 	Methods
	////////////////////////////////////////////////////////////////////////////

	public final void encodeBody()
	{
		return;
	}

	public final void decodeBody()
	{
		return;
	}

	public final void resetBody()
	{
		return;
	}

	public final void releaseBody()
	{
		return;
	}

	public final void dump( PrintWriter out )
	{
		out.println( "CNGPActiveTestResponse.dump : no parameters !" );
	}

	////////////////////////////////////////////////////////////////////////////

}
