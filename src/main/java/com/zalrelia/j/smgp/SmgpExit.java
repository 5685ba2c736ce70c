/*
 * Represents the SMGP EXIT request, a packet with no body: encoding and decoding add nothing
 * beyond the SmgpPacket header, and dump reports no parameters.
 */
package com.zalrelia.j.smgp;

import java.io.PrintWriter;

/**
 * EXIT packet of the SMGP protocol
 *
 */
public final class SmgpExit extends SmgpPacket
{
	public SmgpExit()
	{
		super(6,0);
	}

	public SmgpExit(SmgpPacket packet)
	{
		super(packet);
	}

	public void encodeBody()
	{
	}

	public void decodeBody()
	{
	}

	public void prepareBody()
	{
	}

	public void finishBody()
	{
	}

	public void dump(PrintWriter pw)
	{
		pw.println("SMGPExit.dump : no parameters !");
	}
}
