package com.zalrelia.packet.ssmp;

import java.io.PrintWriter;

/**
 * Submit (3): a short message from the service side to the destination peers.
 */
public final class ControlMessage extends MessageRecord
{
	public ControlMessage()
	{
		super(3, 0);
	}

	public ControlMessage(int sequence)
	{
		super(3, sequence);
	}

	public ControlMessage(Response header)
	{
		super(header);
	}

	public final void dump(PrintWriter writer)
	{
		dumpAs("SSMPSubmit", writer);
	}
}
