package com.zalrelia.packet.smil;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.ssmp.MessageRecord;
import com.zalrelia.packet.ssmp.Response;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Body shared by the multipart submit and deliver: the SSMP message record whose content is a
 * multipart body, plus its subject and content type.
 */
public class MessagePacket extends MessageRecord
{
	public String subject;
	public String contentType;

	public MessagePacket(int command, int sequence)
	{
		super(command, sequence);
	}

	public MessagePacket(Response header)
	{
		super(header);
	}

	public void finalize()
	{
		super.finalize();
		subject = null;
		contentType = null;
	}

	public final void onDecoded() throws ProtocolException
	{
		super.onDecoded();
		writeCString(subject);
		writeCString(contentType);
	}

	public final void onEncoded() throws ProtocolException
	{
		super.onEncoded();
		subject = readCString();
		contentType = readCString();
	}

	public final void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		ObjectWriter.writeObject(out, subject);
		ObjectWriter.writeObject(out, contentType);
	}

	public final void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);
		subject = (String) SerialUtil.readSerialized(in);
		contentType = (String) SerialUtil.readSerialized(in);
	}
}
