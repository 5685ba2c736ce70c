/*
 * Active-test response whose body is a single status byte. Decoding tolerates an empty body, and
 * dump turns the byte into a label.
 */
package com.zalrelia.j.cmpp;

import com.zalrelia.Constants;
import com.zalrelia.packet.ProtocolException;

public final class CMPPActiveTestResponse extends CmppMessage
{
	/**
	 * 0, 1 and 2 get named labels in dump; 2 is also what decodeBody stores when there is no body.
	 */
	private byte successId;

	public CMPPActiveTestResponse()
	{
		super(-2147483640, 0);
	}

	public CMPPActiveTestResponse(int seqNr)
	{
		super(-2147483640, seqNr);
	}

	public CMPPActiveTestResponse(CmppMessage message)
	{
		super(message);
	}

	public final void encodeBody() throws ProtocolException
	{
		writeByte(this.successId);
	}

	public final void decodeBody() throws ProtocolException
	{
		// The byte is read only when isEnd is false; a later encodeBody after an empty decode
		// writes 2 rather than leaving the body empty.
		if (!this.isEnd())
		{
			this.successId = readByte();
		}
		else
		{
			// no body: reported as absent
			this.successId = 2;
		}
	}

	public final void writeExternal(java.io.ObjectOutput out)
		throws java.io.IOException
	{
		super.writeExternal(out);
		out.writeByte(this.successId);
	}

	public final void readExternal(java.io.ObjectInput in)
		throws java.io.IOException
	{
		super.readExternal(in);
		this.successId = in.readByte();
	}

	public final void dump(java.io.PrintWriter out)
	{
		StringBuffer s = new StringBuffer();

		s.append("CMPPActiveTestResponse.dump : ").append(
			"show parameters !").append(Constants.LINE_SEPARATOR);

		// 0 prints success, 1 failure, 2 absent!, and any other value, such as 5, reserved.
		s.append("\tsuccess_id = ").append(this.successId).append(
			" (").append(this.successId == 0 ? "success" : (
			this.successId == 1 ? "failure" : (this.successId == 2 ? 
			"absent!" : "reserved"))).append(")").append(Constants.LINE_SEPARATOR);

		out.print(s.toString());
	}
}
