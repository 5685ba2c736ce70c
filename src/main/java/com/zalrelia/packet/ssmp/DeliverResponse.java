package com.zalrelia.packet.ssmp;

/**
 * Deliver response (0x80000004); a report is answered with command 0x80000008.
 */
public final class DeliverResponse extends ResponseMessage
{
	public DeliverResponse(int sequence)
	{
		super(0x80000004, sequence);
	}

	public DeliverResponse(Response header)
	{
		super(header);
	}
}
