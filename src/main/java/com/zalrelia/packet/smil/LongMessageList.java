package com.zalrelia.packet.smil;

import com.zalrelia.packet.ssmp.Response;

import java.io.PrintWriter;

/**
 * Multipart deliver (7). A delivery report travels in the same body under command 8.
 */
public final class LongMessageList extends MessagePacket
{
	public LongMessageList()
	{
		super(7, 0);
	}

	public LongMessageList(int sequence)
	{
		super(7, sequence);
	}

	public LongMessageList(Response header)
	{
		super(header);
	}

	public final void dump(PrintWriter writer)
	{
		dumpAs("SSMPMultipartDeliver", writer);
		writer.println("\tsubject = \"" + subject + "\", content_type = \"" + contentType + "\"");
	}
}
