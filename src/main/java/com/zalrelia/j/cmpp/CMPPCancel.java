/*
 * Cancel message whose body is a single long msgId, written and read by matching encode and decode
 * steps. The same field is appended to the superclass state in externalization and printed in hex
 * by dump.
 */
package com.zalrelia.j.cmpp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.packet.ProtocolException;

public final class CMPPCancel extends CmppMessage
{
	/**
	 * The only body field; it is sent by encodeBody and filled by decodeBody.
	 */
	private long msgId;

	public CMPPCancel()
	{
		super(7, 0);
	}

	public CMPPCancel(int seqNr)
	{
		super(7, seqNr);
	}

	public CMPPCancel(CmppMessage message)
	{
		super(message);
	}

	public final void encodeBody() throws ProtocolException
	{
		writeLong(this.msgId);
	}

	public final void decodeBody() throws ProtocolException
	{
		this.msgId = readLong();
	}

	public final void writeExternal(java.io.ObjectOutput out)
		throws java.io.IOException
	{
		// Superclass state first, then msgId; readExternal reads them back in this order.
		super.writeExternal(out);
		out.writeLong(this.msgId);
	}

	public final void readExternal(java.io.ObjectInput in)
		throws java.io.IOException
	{
		super.readExternal(in);
		this.msgId = in.readLong();
	}

	public final void dump(java.io.PrintWriter out)
	{
		StringBuffer s = new StringBuffer();

		s.append("CMPPCancel.dump : show parameters !").append(Constants.LINE_SEPARATOR);
		s.append("\tmsg_id = 0x").append(HexFormat.toHex(this.msgId)).append(Constants.LINE_SEPARATOR);

		out.print(s.toString());
	}
}
