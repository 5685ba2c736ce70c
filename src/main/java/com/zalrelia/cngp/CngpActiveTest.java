/*
 * Models the activetest request, a packet with no body: the constructor passes command code 4 to
 * CngpPacket and the four body hooks return at once, so encoding and decoding touch only the
 * inherited header.
 */
package com.zalrelia.cngp;

import java.io.PrintWriter;

public final class CngpActiveTest extends CngpPacket
{

	////////////////////////////////////////////////////////////////////////////
	// 	Constructors
	////////////////////////////////////////////////////////////////////////////

	public CngpActiveTest()
	{
		// CngpCommand.commandName maps code 4 to "activetest"; the second argument starts at 0.
		super( 4, 0 );

	}

	public CngpActiveTest( CngpPacket header )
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
		out.println( "CNGPActiveTest.dump : no parameters !" );
	}

	////////////////////////////////////////////////////////////////////////////

}
