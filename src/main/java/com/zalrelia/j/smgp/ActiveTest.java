/*
 * Packet with code 4 and status 0 that carries no body and no parameters: each encode, decode,
 * build and parse step does nothing.
 */
package com.zalrelia.j.smgp;

import java.io.PrintWriter;

public final class ActiveTest extends SmgpPacket
{
	public ActiveTest()
	{
		super(4, 0);
	}

	public ActiveTest(SmgpPacket packet)
	{
		super(packet);
	}

	public final void encodeBody()
	{}

	public final void decodeBody()
	{}

	public final void buildParams()
	{}

	public final void parseParams()
	{}

	public final void dump(PrintWriter writer)
	{
		writer.println("SMGPActiveTest.dump : no parameters !");
	}
}
