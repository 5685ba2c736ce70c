/*
 * Active test response with no body: onDecoded and onEncoded are empty overrides that add no
 * bytes, and dump prints one fixed line.
 */
package com.zalrelia.packet.ssmp;

import java.io.PrintWriter;

/**
 * Active test response (0x80000005). It has no body.
 */
public final class ExtraMessage extends Response
{
	public ExtraMessage(int sequence)
	{
		super(0x80000005, sequence);
	}

	public ExtraMessage(Response header)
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
		writer.println("SSMPActiveTestResponse.dump : no parameters !");
	}
}
