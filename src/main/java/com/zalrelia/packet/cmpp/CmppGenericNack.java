package com.zalrelia.packet.cmpp;

import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.packet.ProtocolException;

import java.io.PrintWriter;

/**
 * Negative acknowledgement, command id 0x80000000, sent for a packet the peer cannot take. It has
 * no body.
 */
public final class CmppGenericNack extends CmppMessage
{
	public CmppGenericNack(CmppMessage message)
	{
		super(message);
	}

	public final void encodeBody() throws ProtocolException
	{
	}

	public final void decodeBody() throws ProtocolException
	{
	}

	public final void dump(PrintWriter out)
	{
		out.println("CMPPGenericNack.dump : no parameters !");
	}
}
