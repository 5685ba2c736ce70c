/*
 * Encodes and decodes the CMPP query response body: the echoed date (8 bytes), type (1 byte), code
 * (10 bytes) and a status byte, 20 bytes in all with no reserve. encodeBody and decodeBody use the
 * same order, as do writeExternal and readExternal after the superclass fields. dump prints all
 * four fields in one print.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * The CMPP query response, command id 0x80000006. It echoes the query's date, type and code, and
 * carries the status of the query in one byte after them.
 */
public class CmppQueryResponse extends CmppMessage
{
	public String queryTime;
	public byte queryType;
	public String queryCode;
	/**
	 * 0 when the query was handled
	 */
	public byte status;

	public CmppQueryResponse()
	{
		// This is the int form of 0x80000006 (0x80000000 is -2147483648, plus 6); the sequence
		// here is 0.
		super(-2147483642, 0);
	}

	public CmppQueryResponse(int seqNr)
	{
		// Same command, with the given sequence instead of 0.
		super(-2147483642, seqNr);
	}

	public CmppQueryResponse(CmppMessage message)
	{
		super(message);
	}

	public void encodeBody() throws ProtocolException
	{
		writeString(this.queryTime, 8);
		writeByte(this.queryType);
		writeString(this.queryCode, 10);
		writeByte(this.status);
	}

	public void decodeBody() throws ProtocolException
	{
		this.queryTime = readFixedCString(8);
		this.queryType = readByte();
		this.queryCode = readFixedCString(10);
		// The status byte is the last of the 20 body bytes and is read as a signed byte.
		this.status = readByte();
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		ObjectWriter.write(out, this.queryTime);
		out.writeByte(this.queryType);
		ObjectWriter.write(out, this.queryCode);
		out.writeByte(this.status);
	}

	public void readExternal(ObjectInput in) throws IOException
	{
		// Reads in the order writeExternal wrote: superclass fields, time, type, code, status.
		super.readExternal(in);
		this.queryTime = (String) SerialUtil.readSerialized(in);
		this.queryType = in.readByte();
		this.queryCode = (String) SerialUtil.readSerialized(in);
		this.status = in.readByte();
	}

	public void dump(PrintWriter out)
	{
		StringBuffer s = new StringBuffer();

		s.append("CMPPQueryResponse.dump : show parameters !").append(Constants.LINE_SEPARATOR);
		s.append("\ttime = \"").append(this.queryTime).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\tquery_type = ").append(this.queryType).append(Constants.LINE_SEPARATOR);
		s.append("\tquery_code = \"").append(this.queryCode).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\tstatus = ").append(this.status).append(Constants.LINE_SEPARATOR);

		out.print(s.toString());
	}
}
