/*
 * Answers a submit with command 0x80000003 and the message-id body of ResponseMessage.
 */
package com.zalrelia.packet.ssmp;

/**
 * Submit response (0x80000003).
 */
public final class SubmitResponse extends ResponseMessage
{
	public SubmitResponse(int sequence)
	{
		super(0x80000003, sequence);
	}

	public SubmitResponse(Response header)
	{
		super(header);
	}
}
