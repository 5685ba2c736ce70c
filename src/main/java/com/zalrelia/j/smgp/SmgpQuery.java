/*
 * Holds an SMGP QUERY request: an 8-character query time, a type byte of 0 or 1, a code of up to
 * 10 characters and an 8-character reserved string. The fields are private and this class assigns
 * them only in their initializers, decodeBody, readExternal and finalize; encodeBody writes them
 * in the order decodeBody reads them. isValid checks each field's size or range before deferring
 * to SmgpPacket.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.Constants;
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
 * QUERY packet of the SMGP protocol
 *
 */
public final class SmgpQuery extends SmgpPacket
{
	/**
	 * Written with writeString, unpadded, so it must be exactly 8 characters to match the 8 that
	 * decodeBody reads.
	 */
	private String queryTime = null;
	private byte queryType = 0;
	private String queryCode = null;
	/**
	 * Fixed initial value, also written unpadded with writeString; decodeBody reads 8 characters
	 * back into it.
	 */
	private String reserved = "19751204";

	public SmgpQuery()
	{
		super(7, 0);
	}

	public SmgpQuery(SmgpPacket packet)
	{
		super(packet);
	}

	public final void finalize()
	{
		super.finalize();

		queryTime = null;
		queryCode = null;
		reserved = null;
	}

	public final boolean isValid()
	{
		if (queryTime == null || queryTime.length() != 8)
		{
			if (DebugFlags.isEnabled(9851624184877056L))
				SimpleLog.newBuffer("SMGPQuery", "isValid").append("invalid query_time !").log();

			return false;
		}

		// Only 0 and 1 pass; dump names the value through QueryType.queryTypeName.
		if (queryType != 0 && queryType != 1)
		{
			if (DebugFlags.isEnabled(9851624184877056L))
				SimpleLog.newBuffer("SMGPQuery", "isValid").append("invalid query_type !").log();

			return false;
		}

		// A null code passes; otherwise up to 10 characters, sent as a fixed 10-character field.
		if( queryCode != null && queryCode.length() > 10 )
		{
			if (DebugFlags.isEnabled(9851624184877056L))
				SimpleLog.newBuffer("SMGPQuery", "isValid").append("invalid query_code !").log();

			return false;
		}

		return super.isValid();
	}

	public final void encodeBody() throws ProtocolException
	{
		writeString(queryTime);
		writeByte(queryType);
		writeFixedString(queryCode, 10);
		// isValid never checks reserved, so its length alone decides how many bytes follow the
		// code, while decodeBody always takes 8.
		writeString(reserved);
	}

	public final void decodeBody() throws ProtocolException
	{
		queryTime = readString(8);
		queryType = readByte();
		queryCode = readFixedCString(10);
		reserved = readString(8);
	}

	public final void prepareBody()
	{
	}

	public final void finishBody()
	{
	}

	/**
	 * Object-stream order matches the wire order: time, type, code, reserved.
	 */
	public final void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);

		ObjectWriter.writeSerialized(out, queryTime);
		out.writeByte(queryType);
		ObjectWriter.writeSerialized(out, queryCode);
		ObjectWriter.writeSerialized(out, reserved);
	}

	public final void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);

		queryTime = (String) SerialUtil.readSerialized(in);
		queryType = in.readByte();
		queryCode = (String) SerialUtil.readSerialized(in);
		reserved = (String) SerialUtil.readSerialized(in);
	}

	public final void dump(PrintWriter pw)
	{
		StringBuffer info = new StringBuffer();

		info.append("SMGPQuery.dump : show parameters !").append(Constants.LINE_SEPARATOR);

		info.append("\tquery_time = \"").append(queryTime).append("\"").append(Constants.LINE_SEPARATOR);
		info.append("\tquery_type = ").append(queryType).append(" (").append(QueryType.queryTypeName(queryType)).append(")").append(Constants.LINE_SEPARATOR);
		info.append("\tquery_code = \"").append(queryCode).append("\"").append(Constants.LINE_SEPARATOR);
		info.append("\treserved = \"").append(reserved).append("\"").append(Constants.LINE_SEPARATOR);

		pw.print(info.toString());
	}
}
