/*
 * Terminate request with no body: onDecoded and onEncoded are empty, the no-argument constructor
 * uses sequence 0, and dump prints one fixed line.
 */
package com.zalrelia.packet.ssmp;

import java.io.PrintWriter;

/**
 * Terminate request (2). It has no body.
 */
public final class UnbindRequest extends Response
{
	public UnbindRequest()
	{
		super(2, 0);
	}

	public UnbindRequest(Response header)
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
		writer.println("SSMPTerminate.dump : no parameters !");
	}
}
