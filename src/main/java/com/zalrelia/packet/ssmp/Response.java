package com.zalrelia.packet.ssmp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;

/**
 * Base of all SSMP packets. The header after the length is command, status (kept in error) and
 * sequence; subclasses override onDecoded and onEncoded for their body.
 */
public class Response extends SimplePacket
{
	/** Link a deliver came in on, handed to its response; not sent. */
	public String linkId;

	public Response()
	{
		super();
	}

	public Response(int command, int sequence)
	{
		super(command, sequence);
	}

	/** Wraps a packet whose header is already read; the body follows at its position. */
	public Response(Response header)
	{
		super(header);
	}

	public boolean isValid()
	{
		if (!CommandTypes.isRequest(command) && !CommandTypes.isResponse(command))
		{
			if (DebugFlags.isEnabled(10977524091715584L))
			{
				SimpleLog.newBuffer("SSMPPacket", "isValid").append("not a valid command !").send();
			}
			return false;
		}
		return super.isValid();
	}

	/**
	 * Inserts the header in front of the body, in the reverse of onEncoded's read order.
	 */
	public void onDecoded() throws ProtocolException
	{
		insertInt(sequence);
		insertInt(error);
		insertInt(command);
	}

	public void onEncoded() throws ProtocolException
	{
		command = readInt();
		error = readInt();
		sequence = readInt();
	}

	public void dump(PrintWriter writer)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("SSMPPacket.dump : show parameters !").append(Constants.NEWLINE);
		buffer.append("\tcommand = 0x").append(HexFormat.toHex(command))
			.append(" (").append(CommandTypes.toCode(command)).append(")").append(Constants.NEWLINE);
		buffer.append("\tstatus = ").append(error)
			.append(" (").append(ErrorText.describe(error)).append(")").append(Constants.NEWLINE);
		buffer.append("\tsequence = ").append(sequence).append(Constants.NEWLINE);
		writer.print(buffer.toString());
	}
}
