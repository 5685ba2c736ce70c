/*
 * Encodes and decodes the CMPP deliver response body and externalizes it after the parent
 * message's fields; encodeBody and decodeBody keep the same order, msgId as 8 bytes and then
 * result as one byte.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.j.cmpp.CmppResultCode;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * The CMPP 2.0 deliver response, command id 0x80000005: the 8-byte msgId of the deliver and a
 * one-byte result.
 */
public class CmppDeliverResponse extends CmppMessage
{
	public long msgId;
	public int result;

	public CmppDeliverResponse()
	{
		// -2147483643 is 0x80000005 written as a signed int; the sequence number starts at 0.
		super(-2147483643, 0);
	}

	public CmppDeliverResponse(int seqNr)
	{
		super(-2147483643, seqNr);
	}

	public CmppDeliverResponse(CmppMessage message)
	{
		super(message);
	}

	public void encodeBody() throws ProtocolException
	{
		writeLong(this.msgId);
		writeByteValue(this.result);
	}

	public void decodeBody() throws ProtocolException
	{
		this.msgId = readLong();
		// Read unsigned, so result lies in 0 to 255 and a byte above 127 does not come back
		// negative.
		this.result = readUnsignedByte();
	}

	/**
	 * Order must match readExternal: parent fields, msgId, then result.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeLong(this.msgId);
		// result goes out as a full int here, although the wire body holds only one byte of it.
		out.writeInt(this.result);
	}

	public void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);
		this.msgId = in.readLong();
		this.result = in.readInt();
	}

	public void dump(PrintWriter out)
	{
		dumpParameters("CMPPDeliverResponse", out);
	}

	/**
	 * Dumps msgId and result under the given class name.
	 */
	protected final void dumpParameters(String className, PrintWriter out)
	{
		StringBuffer s = new StringBuffer();

		s.append(className).append(".dump : show parameters !").append(Constants.LINE_SEPARATOR);
		s.append("\tmsg_id = 0x").append(HexFormat.toHex(this.msgId)).append(" (").append(
			MsgId.formatMsgId(this.msgId)).append(")").append(Constants.LINE_SEPARATOR);
		s.append("\tresult = ").append(this.result).append(" (").append(
			CmppResultCode.getResultText(this.result)).append(")").append(Constants.LINE_SEPARATOR);

		out.print(s.toString());
	}
}
