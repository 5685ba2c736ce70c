/*
 * Base for the SMGP packets here: it accepts only command ids that CommandCodes classes as a
 * request or a response, handles the command and sequence header, and prints both in dump. The
 * subclasses in this package override encodeBody and decodeBody without calling these versions,
 * and their isValid calls this one last, so the command check runs only after their own field
 * checks pass.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.Packet;
import com.zalrelia.packet.ProtocolException;

import java.io.PrintWriter;

/**
 * SMGP protocol packet base class
 *
 */
public class SmgpPacket extends Packet
{
	public SmgpPacket()
	{
	}

	public SmgpPacket(int command_id, int sequence_id)
	{
		super(command_id, sequence_id);
	}

	public SmgpPacket(SmgpPacket packet)
	{
		super(packet);
	}
	
	public boolean isValid()
	{
		boolean isMatch = true;

		if (!CommandCodes.isRequest(command) && !CommandCodes.isResponse(command))
		{
			isMatch = false;
		}

		if (!isMatch)
		{
			if (DebugFlags.isEnabled(9851624184872960L)) SimpleLog.newBuffer("SMGPPacket", "isValid").append("not a valid request !").log();
			return false;
		}

		return super.isValid();
	}
	
	public void encodeBody() throws ProtocolException
	{
		// Sequence is inserted before command while decodeBody reads command first, so the wire
		// order depends on where insertInt places each value.
		insertInt(sequence);
		insertInt(command);
	}
	
	public void decodeBody() throws ProtocolException
	{
		// read the header: command_id, then sequence_id
		command = readInt();
		sequence = readInt();
	}
	
	public void dump(PrintWriter pw)
	{
		StringBuffer info = new StringBuffer();

		info.append("SMGPPacket.dump : show parameters !").append(Constants.LINE_SEPARATOR);

		info.append("\tcommand_id = 0x");
		info.append(HexFormat.toHex(command)).append(" (").append(CommandCodes.typeName(command)).append(")").append(Constants.LINE_SEPARATOR);
		info.append("\tsequence_id = ").append(sequence).append(Constants.LINE_SEPARATOR);

		pw.print(info.toString());
	}
	
}
