/*
 * Holds the LOGIN reply: an int status, a 16-byte server authenticator and a version byte, written
 * and read on the wire in that order and in the same order through object streams. isValid
 * requires the authenticator to be exactly 16 bytes before deferring to SmgpPacket, and dump shows
 * the status with the text StatusText gives for it.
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
 * LOGIN_RESP packet of the SMGP protocol
 *
 */
public final class SmgpLoginResponse extends SmgpPacket
{	
	public int status = 0;
	/**
	 * writeBytes sends it as is, so its length, checked by isValid, sets the body size; decodeBody
	 * always reads 16 bytes.
	 */
	public byte[] authenticatorServer = null;	// 16 Octets
	/**
	 * Starts at 0x13; decodeBody replaces it with the received byte.
	 */
	public byte version = (byte)0x13;
	
	public SmgpLoginResponse()
	{
		super(-2147483647,0);
	}

	public SmgpLoginResponse(int sequence_id)
	{
		super(-2147483647,sequence_id);
	}
	
	public SmgpLoginResponse(SmgpPacket packet)
	{
		super(packet);
	}
	
	/**
	 * Releases the authenticator reference after the parent's cleanup.
	 */
	public final void finalize()
	{
		super.finalize();
		authenticatorServer = null;
	}
	
	public final boolean isValid()
	{
		if( authenticatorServer == null || authenticatorServer.length != 16 )
		{
			if( DebugFlags.isEnabled(9851624184872962L) )
				SimpleLog.newBuffer("SMGPLoginResponse", "isValid").append("invalid authenticator_server length !").log();
			
			return false;
		}
		
		return super.isValid();
	}
	
	public final void encodeBody() throws ProtocolException
	{
		writeInt(status);
		writeBytes(authenticatorServer);
		writeByte(version);
	}

	public final void decodeBody() throws ProtocolException
	{
		status = readInt();
		authenticatorServer = readBytes(16);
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

		out.writeInt(status);
		ObjectWriter.writeSerialized(out, authenticatorServer);
		out.writeByte(version);
	}
	
	public final void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);

		status = in.readInt();
		authenticatorServer = (byte[]) SerialUtil.readSerialized(in);
		version = in.readByte();
	}
	
	public final void dump(PrintWriter pw)
	{
		StringBuffer info = new StringBuffer();
		
		info.append("SMGPLoginResponse.dump : show parameters !").append(Constants.LINE_SEPARATOR);
		
		info.append("\tstatus = ").append(status).append(" (").append(StatusText.statusText(status)).append(")").append(Constants.LINE_SEPARATOR);
		info.append("\tauthenticator_server = 0x").append(HexFormat.toHex(authenticatorServer)).append(Constants.LINE_SEPARATOR);
		info.append("\tversion = 0x").append(HexFormat.toHex(version)).append(Constants.LINE_SEPARATOR);
		
		pw.print(info.toString());
	}
}
