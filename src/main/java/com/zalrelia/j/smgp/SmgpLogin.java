/*
 * Holds an SMGP LOGIN request: a client id of up to 8 characters, a 16-byte authenticator, a login
 * mode, an int timestamp and a version byte. encodeBody and decodeBody move these fields to and
 * from the wire in that order, writeExternal and readExternal do the same for object streams, and
 * isValid checks sizes and the mode range before deferring to SmgpPacket. dump names the mode.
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
 * LOGIN packet of the SMGP protocol
 *
 */
public final class SmgpLogin extends SmgpPacket
{
	public String clientId = null;
	/**
	 * Must be exactly 16 bytes for isValid; writeBytes sends it unpadded, so its length decides
	 * the body size.
	 */
	public byte[] authenticatorClient = null; // 16 bytes
	/**
	 * 0, 1 or 2, which dump names transmitter, receiver and transceiver; anything else fails
	 * isValid.
	 */
	public byte loginMode = 0;
	/**
	 * Sent as a 4-byte int and dumped in hex.
	 */
	public int timestamp = 0;
	/**
	 * Starts at 0x13 and is replaced by whatever byte decodeBody reads.
	 */
	public byte version = (byte) 0x13;

	public SmgpLogin()
	{
		super(1, 0);
	}

	public SmgpLogin(SmgpPacket packet)
	{
		super(packet);
	}

	public final void finalize()
	{
		super.finalize();

		clientId = null;
		authenticatorClient = null;
	}

	public final boolean isValid()
	{
		// A null client id passes; checks stop at the first failure and log only when the debug
		// flag is enabled.
		if (clientId != null && clientId.length() > 8)
		{
			if (DebugFlags.isEnabled(9851624184872961L))
				SimpleLog.newBuffer("SMGPLogin", "isValid").append("invalid client_id length !").log();

			return false;
		}

		if (authenticatorClient == null || authenticatorClient.length != 16)
		{
			if (DebugFlags.isEnabled(9851624184872961L))
				SimpleLog.newBuffer("SMGPLogin", "isValid").append("invalid authenticator_client length !").log();

			return false;
		}

		if (loginMode < 0 || loginMode > 2)
		{
			if (DebugFlags.isEnabled(9851624184872961L))
				SimpleLog.newBuffer("SMGPLogin", "isValid").append("invalid login_mode length !").log();

			return false;
		}

		return super.isValid();
	}

	public final void encodeBody() throws ProtocolException
	{
		writeFixedString(clientId, 8);
		// Unlike clientId, the authenticator has no fixed-length padding here, so a correct body
		// depends on isValid having confirmed 16 bytes; decodeBody always reads 16.
		writeBytes(authenticatorClient);
		writeByte(loginMode);
		writeInt(timestamp);
		writeByte(version);
	}

	public final void decodeBody() throws ProtocolException
	{
		clientId = readFixedCString(8);
		authenticatorClient = readBytes(16);
		loginMode = readByte();
		timestamp = readInt();
		version = readByte();
	}

	public final void prepareBody()
	{
	}

	public final void finishBody()
	{
	}

	public final void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);

		ObjectWriter.writeSerialized(out, clientId);
		ObjectWriter.writeSerialized(out, authenticatorClient);
		out.writeByte(loginMode);
		out.writeInt(timestamp);
		out.writeByte(version);
	}

	public final void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);

		clientId = (String) SerialUtil.readSerialized(in);
		authenticatorClient = (byte[]) SerialUtil.readSerialized(in);
		loginMode = in.readByte();
		timestamp = in.readInt();
		version = in.readByte();
	}

	public final void dump(PrintWriter pw)
	{
		StringBuffer info = new StringBuffer();

		info.append("SMGPLogin.dump : show parameters !").append(Constants.LINE_SEPARATOR);

		info.append("\tclient_id = \"").append(clientId).append("\"").append(Constants.LINE_SEPARATOR);
		info.append("\tauthenticator_client = 0x").append(HexFormat.toHex(authenticatorClient)).append(Constants.LINE_SEPARATOR);
		info.append("\tlogin_mode = ").append(loginMode).append(" (");

		// Values outside 0 to 2 print as "reserve", so a mode of 3 shows "3 (reserve)".
		switch (loginMode)
		{
			case 0:
				info.append("transmitter");
				break;
			case 1:
				info.append("receiver");
				break;
			case 2:
				info.append("transceiver");
				break;
			default:
				info.append("reserve");
				break;
		}

		info.append(")").append(Constants.LINE_SEPARATOR);

		info.append("\ttimestamp = 0x").append(HexFormat.toHex(timestamp)).append(Constants.LINE_SEPARATOR);
		info.append("\tversion = 0x").append(HexFormat.toHex(version)).append(Constants.LINE_SEPARATOR);

		pw.print(info.toString());
	}
}
