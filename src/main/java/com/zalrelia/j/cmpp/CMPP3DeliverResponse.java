/*
 * Deliver response whose body is a long msgId followed by an int result, written and read in the
 * same order; dump delegates to the inherited dumpParameters with this class's label.
 */
package com.zalrelia.j.cmpp;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.cmpp.CmppDeliverResponse;

public final class CMPP3DeliverResponse extends CmppDeliverResponse
{
	public CMPP3DeliverResponse()
	{
		super(0);
	}

	public CMPP3DeliverResponse(int seqNr)
	{
		super(seqNr);
	}

	public CMPP3DeliverResponse(CmppMessage message)
	{
		super(message);
	}

	public final void encodeBody() throws ProtocolException
	{
		this.writeLong(this.msgId);
		this.writeInt(this.result);
	}

	public final void decodeBody() throws ProtocolException
	{
		this.msgId = this.readLong();
		this.result = this.readInt();
	}

	public final void dump(java.io.PrintWriter out)
	{
		dumpParameters("CMPP3DeliverResponse", out);
	}
}
