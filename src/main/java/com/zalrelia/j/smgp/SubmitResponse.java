/*
 * Reply packet whose body is a 10-byte message id followed by an int status, with no TLV
 * parameters. isValid requires the id to be exactly 10 bytes. The body form and the serialized
 * form each write and read their fields in a matching order.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class SubmitResponse extends SmgpPacket
{
	/**
	 * Must hold exactly 10 bytes; null or any other length fails isValid.
	 */
	public byte[] msgId;
	public int status;

	public SubmitResponse()
	{
		// -2147483646 equals 0x80000002, the code this reply is built with.
		super(-2147483646, 0);
	}

	public SubmitResponse(int aStatus)
	{
		// aStatus is handed to the parent constructor.
		super(-2147483646, aStatus);
	}

	public SubmitResponse(SmgpPacket packet)
	{
		super(packet);
	}

	public final boolean isValid()
	{
		if ((msgId == null) || (msgId.length != 10)) {
			if (DebugFlags.isEnabled(9851624184872968L)) {
				SimpleLog.entry("SMGPSubmitResponse", "isValid").writeCString("invalid msg_id !").flush();
			}
			return false;
		}
		return super.isValid();
	}

	public final void encodeBody()
		throws ProtocolException
	{
		// Writes a fixed 10 bytes, then the status; decodeBody reads the same widths in the same
		// order.
		writeFixedBytes(10, msgId);
		writeInt(status);
	}

	public final void decodeBody()
		throws ProtocolException
	{
		msgId = readBytes(10);
		status = readInt();
	}

	public final void buildParams()
	{}

	public final void parseParams()
	{}

	public final void writeExternal(ObjectOutput output)
		throws IOException
	{
		super.writeExternal(output);
		// Status comes before msgId here, unlike the body encoding; readExternal follows this
		// order.
		output.writeInt(status);
		ObjectWriter.writeObject(output, msgId);
	}

	public final void readExternal(ObjectInput input)
		throws IOException
	{
		super.readExternal(input);
		status = input.readInt();
		msgId = ((byte[])SerialUtil.readSerialized(input));
	}

	public final void dump(PrintWriter writer)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("SMGPSubmitResponse.dump : show parameters !").append(Constants.NEWLINE);
		buffer.append("\tmsg_id = 0x").append(HexFormat.toHex(msgId)).append(Constants.NEWLINE);
		buffer.append("\tstatus = ").append(status).append(" (").append(StatusText.statusText(status)).append(")").append(Constants.NEWLINE);
		writer.print(buffer.toString());
	}
}
