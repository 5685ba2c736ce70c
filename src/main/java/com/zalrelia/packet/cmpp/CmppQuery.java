/*
 * Encodes and decodes the CMPP query body and copies it through Java object streams. encodeBody
 * writes 8 + 1 + 10 + 8 = 27 bytes in a fixed order that decodeBody reads back. writeExternal and
 * readExternal keep their own order after the superclass fields and leave out the reserve. dump
 * prints the three fields.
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
 * The CMPP query, command id 6: an 8-byte date (YYYYMMDD), the query type, a 10-byte query code
 * and an 8-byte reserve.
 */
public class CmppQuery extends CmppMessage
{
	public String queryTime;
	/**
	 * 0 totals, 1 by service code
	 */
	public byte queryType;
	public String queryCode;

	public CmppQuery()
	{
		super(6, 0);
	}

	public CmppQuery(CmppMessage message)
	{
		super(message);
	}

	public void encodeBody() throws ProtocolException
	{
		writeString(this.queryTime, 8);
		writeByte(this.queryType);
		writeString(this.queryCode, 10);
		// reserve
		writeString(null, 8);
	}

	public void decodeBody() throws ProtocolException
	{
		this.queryTime = readFixedCString(8);
		this.queryType = readByte();
		this.queryCode = readFixedCString(10);
		// The reserve is read and dropped, so the read position ends after all 27 body bytes.
		readBytes(8);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		// The superclass fields go first; readExternal must read in this same order.
		super.writeExternal(out);
		ObjectWriter.write(out, this.queryTime);
		out.writeByte(this.queryType);
		ObjectWriter.write(out, this.queryCode);
	}

	public void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);
		this.queryTime = (String) SerialUtil.readSerialized(in);
		this.queryType = in.readByte();
		this.queryCode = (String) SerialUtil.readSerialized(in);
	}

	public void dump(PrintWriter out)
	{
		// The whole dump is built first, so it reaches the writer in one print.
		StringBuffer s = new StringBuffer();

		s.append("CMPPQuery.dump : show parameters !").append(Constants.LINE_SEPARATOR);
		s.append("\ttime = \"").append(this.queryTime).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\tquery_type = ").append(this.queryType).append(Constants.LINE_SEPARATOR);
		s.append("\tquery_code = \"").append(this.queryCode).append("\"").append(Constants.LINE_SEPARATOR);

		out.print(s.toString());
	}
}
