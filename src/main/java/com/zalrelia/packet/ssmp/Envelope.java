package com.zalrelia.packet.ssmp;

import java.io.PrintWriter;

/**
 * Active test (5), sent to keep the link and the session info alive. It has no body.
 */
public final class Envelope extends Response
{
	public Envelope(int sequence)
	{
		super(5, sequence);
	}

	public Envelope(Response header)
	{
		super(header);
	}

	public final void onDecoded()
	{
	}

	public final void onEncoded()
	{
	}

	public final void dump(PrintWriter writer)
	{
		writer.println("SSMPActiveTest.dump : no parameters !");
	}
}
