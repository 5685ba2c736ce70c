package com.zalrelia.packet.smil;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.ssmp.MessageRecord;
import com.zalrelia.packet.ssmp.Response;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Body shared by the multipart submit and deliver: the SSMP message record whose content is a
 * multipart body, plus its subject and content type. A store keeps the parts as multipart and
 * the text as message; neither is sent.
 */
public class MessagePacket extends MessageRecord
{
	public String subject;
	public String contentType;
	public String message;
	public FilePart multipart;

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
		message = null;
		multipart = null;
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
		ObjectWriter.writeObject(out, message);
		ObjectWriter.writeObject(out, multipart);
	}

	public final void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);
		subject = (String) SerialUtil.readSerialized(in);
		contentType = (String) SerialUtil.readSerialized(in);
		message = (String) SerialUtil.readSerialized(in);
		multipart = (FilePart) SerialUtil.readSerialized(in);
	}
}
