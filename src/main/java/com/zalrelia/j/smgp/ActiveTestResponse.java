/*
 * Body-less reply packet whose code -2147483644 equals 0x80000004, which is ActiveTest's 4 with
 * the top bit set; every body and parameter step is empty.
 */
package com.zalrelia.j.smgp;

import java.io.PrintWriter;

public final class ActiveTestResponse extends SmgpPacket
{
	public ActiveTestResponse()
	{
		super(-2147483644, 0);
	}

	public ActiveTestResponse(int aStatus)
	{
		// aStatus goes to the parent constructor; the no-argument form passes 0.
		super(-2147483644, aStatus);
	}

	public ActiveTestResponse(SmgpPacket packet)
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
		writer.println("SMGPActiveTestResponse.dump : no parameters !");
	}
}
