/*
 * Describes the exit request, whose body is empty: the constructor passes command code 6 to
 * CngpPacket and the body hooks return at once, leaving only the inherited header to encode.
 */
package com.zalrelia.cngp;

import java.io.PrintWriter;

public final class CngpExit extends CngpPacket
{

	////////////////////////////////////////////////////////////////////////////
	// 	Constructors
	////////////////////////////////////////////////////////////////////////////

	public CngpExit()
	{
		// CngpCommand.commandName maps 6 to "exit"; the second argument starts at 0.
		super( 6, 0 );

	}

	public CngpExit( CngpPacket header )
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
		out.println( "CNGPExit.dump : no parameters !" );
	}

	////////////////////////////////////////////////////////////////////////////

}
