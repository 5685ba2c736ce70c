/*
 * Carries command 0x80000006 with the message-id body of ResponseMessage, under the sequence given
 * to the constructor.
 */
package com.zalrelia.packet.smil;

import com.zalrelia.packet.ssmp.Response;
import com.zalrelia.packet.ssmp.ResponseMessage;

/**
 * Multipart submit response (0x80000006).
 */
public final class SubmitResponse extends ResponseMessage
{
	public SubmitResponse(int sequence)
	{
		super(0x80000006, sequence);
	}

	public SubmitResponse(Response header)
	{
		super(header);
	}
}
