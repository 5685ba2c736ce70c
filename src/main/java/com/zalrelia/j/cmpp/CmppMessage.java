package com.zalrelia.j.cmpp;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;

/**
 * Base of the CMPP packets: after the 4-byte total length that SimplePacket frames, a 4-byte
 * command id and a 4-byte sequence id come before the body. Plain instances are the session's
 * codec buffers and handle only that header; subclasses write and read their body.
 */
public class CmppMessage extends SimplePacket
{
	public CmppMessage()
	{
		super();
	}

	public CmppMessage(int command, int sequence)
	{
		super(command, sequence);
	}

	public CmppMessage(CmppMessage message)
	{
		super(message);
	}

	/**
	 * Writes the fields to the buffer: the header here, the body in subclasses.
	 */
	public void onDecoded() throws ProtocolException
	{
		encodeBody();
	}

	/**
	 * Reads the fields from the buffer: the header here, the body in subclasses.
	 */
	public void onEncoded() throws ProtocolException
	{
		decodeBody();
	}

	/**
	 * Puts command id and sequence id in front of the bytes at the cursor.
	 */
	public void encodeBody() throws ProtocolException
	{
		insertInt(sequence);
		insertInt(command);
	}

	public void decodeBody() throws ProtocolException
	{
		command = readInt();
		sequence = readInt();
	}

	/**
	 * Writes text as a fixed-length octet string, cut or padded with zero bytes to length.
	 */
	public final void writeString(String str, int length) throws ProtocolException
	{
		writeFixedString(str, length);
	}
}
