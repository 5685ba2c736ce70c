/*
 * Builds and reads the SSMP connect body: one bind-type byte, the enterprise code and timestamp as
 * C strings, then the raw digest. onDecoded writes these fields and onEncoded reads them back in
 * the same order. isValid checks the digest before the base checks. writeExternal and readExternal
 * copy the fields after the base fields, and dump prints them with the digest in hex.
 */
package com.zalrelia.packet.ssmp;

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
 * Connect request (1): bind type (1 transmitter, 2 receiver, 3 transceiver), enterprise code,
 * timestamp and the 16-byte digest computed from the timestamp.
 */
public final class BindRequest extends Response
{
	public byte bindType;
	public String enterpriseCode;
	public String timestamp;
	public byte[] digest;

	public BindRequest()
	{
		super(1, 0);
	}

	public BindRequest(Response header)
	{
		super(header);
	}

	/**
	 * Drops the object references; bindType is a primitive and keeps its value.
	 */
	public final void finalize()
	{
		super.finalize();
		enterpriseCode = null;
		timestamp = null;
		digest = null;
	}

	/**
	 * The digest must be exactly 16 bytes, since the body carries it without a length.
	 */
	public final boolean isValid()
	{
		if (digest == null || digest.length != 16)
		{
			if (DebugFlags.isEnabled(10977524091715584L))
			{
				SimpleLog.newBuffer("SSMPConnect", "isValid").append("invalid digest length !").send();
			}
			return false;
		}
		return super.isValid();
	}

	public final void onDecoded() throws ProtocolException
	{
		writeByte(bindType);
		writeCString(enterpriseCode);
		writeCString(timestamp);
		// The digest goes out with no length, so the reader takes exactly 16 bytes. A digest of
		// any other length would shift every later read, and isValid returns false for it.
		writeBytes(digest);
	}

	public final void onEncoded() throws ProtocolException
	{
		bindType = readByte();
		enterpriseCode = readCString();
		timestamp = readCString();
		// Takes a fixed 16 bytes, matching the length check in isValid.
		digest = readBytes(16);
	}

	public final void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeByte(bindType);
		ObjectWriter.writeObject(out, enterpriseCode);
		ObjectWriter.writeObject(out, timestamp);
		ObjectWriter.writeObject(out, digest);
	}

	/**
	 * Must read in writeExternal's order; the digest comes back as whatever byte array was
	 * written, so isValid still applies to it.
	 */
	public final void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);
		bindType = in.readByte();
		enterpriseCode = (String) SerialUtil.readSerialized(in);
		timestamp = (String) SerialUtil.readSerialized(in);
		digest = (byte[]) SerialUtil.readSerialized(in);
	}

	public final void dump(PrintWriter writer)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("SSMPConnect.dump : show parameters !").append(Constants.NEWLINE);
		buffer.append("\tbind_type = ").append(bindType).append(Constants.NEWLINE);
		buffer.append("\tenterprise_code = \"").append(enterpriseCode).append("\"").append(Constants.NEWLINE);
		buffer.append("\ttimestamp = \"").append(timestamp).append("\"").append(Constants.NEWLINE);
		buffer.append("\tdigest = 0x").append(HexFormat.toHex(digest)).append(Constants.NEWLINE);
		writer.print(buffer.toString());
	}
}
