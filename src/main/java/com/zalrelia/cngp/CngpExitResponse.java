/*
 * Represents the reply to exit with no body; its constructors either supply the response code to
 * CngpPacket or pass on a header already read.
 */
package com.zalrelia.cngp;

import java.io.PrintWriter;

public final class CngpExitResponse extends CngpPacket
{

	////////////////////////////////////////////////////////////////////////////
	// 	Constructors
	////////////////////////////////////////////////////////////////////////////

	public CngpExitResponse()
	{
		// -2147483642 is exit request code 6 with the top bit set, named "exit_response" by
		// CngpCommand.
		super( -2147483642, 0 );

	}

	public CngpExitResponse( int seqID )
	{
		// Takes the caller's seqID where the no-argument form passes 0.
		super( -2147483642, seqID );
	}

	public CngpExitResponse( CngpPacket header )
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
		out.println( "CNGPExitResponse.dump : no parameters !" );
	}

	////////////////////////////////////////////////////////////////////////////

}
