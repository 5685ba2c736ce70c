/*
 * Encodes, decodes, externalizes and dumps the CMPP forward response: on the wire msgId takes 8
 * bytes and pkTotal, pkNumber and result one byte each, 11 bytes in all, always in that order.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.j.cmpp.CmppResultCode;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * CMPP 2.0 forward response, command id 0x80000009: msgId, pk_total, pk_number and result.
 */
public final class CmppFwdResponse extends CmppMessage
{
	public long msgId;
	public int pkTotal;
	public int pkNumber;
	public int result;

	public CmppFwdResponse(CmppMessage message)
	{
		super(message);
	}

	public final void encodeBody() throws ProtocolException
	{
		// Same order as decodeBody reads, since neither side carries field tags.
		writeLong(msgId);
		writeByteValue(pkTotal);
		writeByteValue(pkNumber);
		writeByteValue(result);
	}

	public final void decodeBody() throws ProtocolException
	{
		msgId = readLong();
		// Unsigned reads, so each of the three values comes back in 0 to 255.
		pkTotal = readUnsignedByte();
		pkNumber = readUnsignedByte();
		result = readUnsignedByte();
	}

	public final void writeExternal(ObjectOutput out) throws IOException
	{
		// The parent's fields first, then the four values, each byte-sized one widened to an int;
		// readExternal must read them back in this order.
		super.writeExternal(out);
		out.writeLong(msgId);
		out.writeInt(pkTotal);
		out.writeInt(pkNumber);
		out.writeInt(result);
	}

	public final void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);
		msgId = in.readLong();
		pkTotal = in.readInt();
		pkNumber = in.readInt();
		result = in.readInt();
	}

	public final void dump(PrintWriter out)
	{
		StringBuffer s = new StringBuffer();

		s.append("CMPPFwdResponse.dump : show parameters !").append(Constants.LINE_SEPARATOR);
		// msgId is shown only in hex here.
		s.append("\tmsg_id = 0x").append(HexFormat.toHex(msgId)).append(Constants.LINE_SEPARATOR);
		s.append("\tpk_total = ").append(pkTotal).append(Constants.LINE_SEPARATOR);
		s.append("\tpk_number = ").append(pkNumber).append(Constants.LINE_SEPARATOR);
		s.append("\tresult = ").append(result).append(" (").append(
			CmppResultCode.getResultText(result)).append(")").append(Constants.LINE_SEPARATOR);
		out.print(s.toString());
	}
}
