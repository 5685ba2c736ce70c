/*
 * Submit response whose body is a long msgId followed by an int result, with encodeBody and
 * decodeBody in matching order.
 */
package com.zalrelia.j.cmpp;

import com.zalrelia.packet.ProtocolException;

public final class CMPP3SubmitResponse extends CmppSubmitResponse
{
	public CMPP3SubmitResponse()
	{
		super(0);
	}

	public CMPP3SubmitResponse(int seqNr)
	{
		super(seqNr);
	}

	public CMPP3SubmitResponse(CmppMessage message)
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
}
