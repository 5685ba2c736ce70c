package com.zalrelia.packet.smil;

import com.zalrelia.packet.ssmp.Response;
import com.zalrelia.packet.ssmp.ResponseMessage;

/**
 * Multipart deliver response (0x80000007); a report is answered with command 0x80000008.
 */
public final class DeliverResponse extends ResponseMessage
{
	public DeliverResponse(int sequence)
	{
		super(0x80000007, sequence);
	}

	public DeliverResponse(Response header)
	{
		super(header);
	}
}
