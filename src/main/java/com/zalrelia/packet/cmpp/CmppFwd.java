/*
 * Encodes, decodes and externalizes a CMPP forward as the submit it extends plus four forward
 * fields: each of encodeBody, decodeBody, writeExternal and readExternal handles those fields and
 * hands the rest to the submit's own version, and dump prints them before the submit's dump.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.Constants;
import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.j.cmpp.SubmitRequest;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * CMPP 2.0 forward between gateways, command id 9: source and destination gateway ids, the node
 * count and the forward type, then the fields of a CMPP 2.0 submit.
 */
public final class CmppFwd extends SubmitRequest
{
	public String sourceId;
	public String destinationId;
	public int nodesCount;
	/** 0 MT, 1 MO, 2 MT report, 3 MO report */
	public int msgFwdType;

	public CmppFwd(CmppMessage message)
	{
		super(message);
	}

	public final void encodeBody() throws ProtocolException
	{
		// Fixed 6-byte fields; decodeBody reads them back with readFixedCString at the same width.
		writeString(sourceId, 6);
		writeString(destinationId, 6);
		writeByteValue(nodesCount);
		writeByteValue(msgFwdType);
		// The forward fields come before the submit fields on the wire, so this call comes last
		// here and in decodeBody.
		super.encodeBody();
	}

	public final void decodeBody() throws ProtocolException
	{
		sourceId = readFixedCString(6);
		destinationId = readFixedCString(6);
		// Both values are single unsigned bytes, in 0 to 255.
		nodesCount = readUnsignedByte();
		msgFwdType = readUnsignedByte();
		super.decodeBody();
	}

	public final void writeExternal(ObjectOutput out) throws IOException
	{
		// Here the parent's fields come first and the forward fields after, the reverse of the
		// wire order; readExternal keeps this order, and the strings written by ObjectWriter.write
		// are read back by SerialUtil.readSerialized.
		super.writeExternal(out);
		ObjectWriter.write(out, sourceId);
		ObjectWriter.write(out, destinationId);
		out.writeInt(nodesCount);
		out.writeInt(msgFwdType);
	}

	public final void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);
		sourceId = (String) SerialUtil.readSerialized(in);
		destinationId = (String) SerialUtil.readSerialized(in);
		nodesCount = in.readInt();
		msgFwdType = in.readInt();
	}

	public final void dump(PrintWriter out)
	{
		StringBuffer s = new StringBuffer();

		s.append("CMPPFwd.dump : show parameters !").append(Constants.LINE_SEPARATOR);
		s.append("\tsource_id = \"").append(sourceId).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\tdestination_id = \"").append(destinationId).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\tnodes_count = ").append(nodesCount).append(Constants.LINE_SEPARATOR);
		s.append("\tmsg_fwd_type = ").append(msgFwdType).append(Constants.LINE_SEPARATOR);
		out.print(s.toString());
		super.dump(out);
	}
}
