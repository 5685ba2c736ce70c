/*
 * Terminate response with no body: onDecoded and onEncoded are empty, the caller supplies the
 * sequence, and dump prints one fixed line.
 */
package com.zalrelia.packet.ssmp;

import java.io.PrintWriter;

/**
 * Terminate response (0x80000002). It has no body.
 */
public final class UnbindResponse extends Response
{
	public UnbindResponse(int sequence)
	{
		super(0x80000002, sequence);
	}

	public UnbindResponse(Response header)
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
		writer.println("SSMPTerminateResponse.dump : no parameters !");
	}
}
