package com.zalrelia.packet.ssmp;

import java.io.PrintWriter;

/**
 * Deliver (4): a short message to the service side. A delivery report travels in the same body
 * under command 8.
 */
public final class DataMessage extends MessageRecord
{
	public DataMessage()
	{
		super(4, 0);
	}

	public DataMessage(int sequence)
	{
		super(4, sequence);
	}

	public DataMessage(Response header)
	{
		super(header);
	}

	public final void dump(PrintWriter writer)
	{
		dumpAs("SSMPDeliver", writer);
	}
}
