/*
 * Represents the reply to EXIT; like the request it has no body, so every body hook is empty and
 * only the header from SmgpPacket, with a caller-chosen sequence id, is exchanged.
 */
package com.zalrelia.j.smgp;

import java.io.PrintWriter;

/**
 * EXIT_RESP packet of the SMGP protocol
 *
 */
public final class SmgpExitResponse extends SmgpPacket
{	
	public SmgpExitResponse()
	{
		super(-2147483642,0);
	}

	public SmgpExitResponse(int sequence_id)
	{
		super(-2147483642,sequence_id);
	}
	
	public SmgpExitResponse(SmgpPacket packet)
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
		pw.println("SMGPExitResponse.dump : no parameters !");
	}
}
