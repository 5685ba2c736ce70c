/*
 * Holds the message id that forms the whole body of the SSMP submit and deliver responses.
 * onDecoded writes it as a C string and onEncoded reads it back. writeExternal and readExternal
 * copy it after the base fields. dump prints it before the header dump from Response.
 */
package com.zalrelia.packet.ssmp;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Response to a message carrying command: its body is the message id as a C string.
 */
public class ResponseMessage extends Response
{
	public String messageId;

	public ResponseMessage(int command, int sequence)
	{
		super(command, sequence);
	}

	public ResponseMessage(Response header)
	{
		super(header);
	}

	/**
	 * Clears the id reference after the base cleanup.
	 */
	public void finalize()
	{
		super.finalize();
		messageId = null;
	}

	public final void onDecoded() throws ProtocolException
	{
		writeCString(messageId);
	}

	public final void onEncoded() throws ProtocolException
	{
		messageId = readCString();
	}

	public final void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		ObjectWriter.writeObject(out, messageId);
	}

	public final void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);
		messageId = (String) SerialUtil.readSerialized(in);
	}

	public final void dump(PrintWriter writer)
	{
		writer.println("SSMPResponse.dump : message_id = \"" + messageId + "\"");
		super.dump(writer);
	}
}
