/*
 * Multipart submit under command 6 on the shared MessagePacket body. The no-argument constructor
 * uses sequence 0, and dump adds the subject and content type after the record fields.
 */
package com.zalrelia.packet.smil;

import com.zalrelia.packet.ssmp.Response;

import java.io.PrintWriter;

/**
 * Multipart submit (6).
 */
public final class ReplyMessage extends MessagePacket
{
	public ReplyMessage()
	{
		super(6, 0);
	}

	public ReplyMessage(int sequence)
	{
		super(6, sequence);
	}

	public ReplyMessage(Response header)
	{
		super(header);
	}

	public final void dump(PrintWriter writer)
	{
		dumpAs("SSMPMultipartSubmit", writer);
		writer.println("\tsubject = \"" + subject + "\", content_type = \"" + contentType + "\"");
	}
}
