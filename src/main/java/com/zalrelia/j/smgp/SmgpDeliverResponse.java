/*
 * Carries the reply to a DELIVER: the 10-byte message id being answered and an int status. The
 * body is encoded and decoded in that order, while the object-stream form writes status first, so
 * writeExternal and readExternal must keep their own matching order. isValid checks only the id
 * length before deferring to SmgpPacket.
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

/**
 * DELIVER_RESP packet of the SMGP protocol
 *
 */
public final class SmgpDeliverResponse extends SmgpPacket
{
	public byte[] msgId = null;
	/**
	 * Result code sent back; dump prints it together with the text StatusText gives for it.
	 */
	public int status = 0;

	public SmgpDeliverResponse()
	{
		super(-2147483645, 0);
	}

	public SmgpDeliverResponse(int sequence_id)
	{
		super(-2147483645, sequence_id);
	}
	
	public SmgpDeliverResponse(SmgpPacket packet)
	{
		super(packet);
	}

	public boolean isValid()
	{
		if (msgId == null || msgId.length != 10)
		{
			if (DebugFlags.isEnabled(9851624184872992L))
				SimpleLog.newBuffer("SMGPDeliverResponse", "isValid").append("invalid msg_id !").log();

			return false;
		}

		return super.isValid();
	}

	public void encodeBody() throws ProtocolException
	{
		writeFixedBytes(10, msgId);
		writeInt(status);
	}

	public void decodeBody() throws ProtocolException
	{
		msgId = readBytes(10);
		status = readInt();
	}

	/**
	 * This body needs no work before encoding or after decoding.
	 */
	public void prepareBody()
	{
	}

	public void finishBody()
	{
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);

		out.writeInt(status);
		ObjectWriter.writeSerialized(out, msgId);
	}

	public void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);

		status = in.readInt();
		msgId = (byte[]) SerialUtil.readSerialized(in);
	}

	public void dump(PrintWriter pw)
	{
		StringBuffer info = new StringBuffer();

		info.append("SMGPDeliverResponse.dump : show parameters !").append(Constants.LINE_SEPARATOR);

		info.append("\tmsg_id = 0x").append(HexFormat.toHex(msgId)).append(Constants.LINE_SEPARATOR);
		info.append("\tstatus = ").append(status).append(" (").append(StatusText.statusText(status)).append(")");

		pw.print(info.toString());
	}
}
