package com.zalrelia.packet.ssmp;

import java.io.PrintWriter;

/**
 * Connect response (0x80000001); the status tells whether the connect was accepted. It has no body.
 */
public final class ConnectResponse extends Response
{
	public ConnectResponse(int sequence)
	{
		super(0x80000001, sequence);
	}

	public ConnectResponse(Response header)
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
		writer.println("SSMPConnectResponse.dump : no parameters !");
	}
}
