package com.zalrelia.j.smpp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;

/**
 * SMPP ProtocolData Unit. The header after command_length is command_id, command_status (kept in
 * error) and sequence_number; subclasses override pack and unpack to write and read their body.
 */
public class Pdu extends SimplePacket {

	public Pdu() {
		super();
	}

	public Pdu(int cmdId, int sequence) {
		super(cmdId, sequence);
	}

	/** Wraps a PDU whose header is already read; the body follows at its position. */
	public Pdu(Pdu aPdu) {
		super(aPdu);
	}

	/**
	 * Inserts the header in front of the body. The inserts run in the reverse of unpack's read
	 * order.
	 */
	public void pack() throws ProtocolException {
		insertInt(sequence);
		insertInt(error);
		insertInt(command);
	}

	/**
	 * Reads the header: command_id, command_status, sequence_number.
	 */
	public void unpack() throws ProtocolException {
		command = readInt();
		error = readInt();
		sequence = readInt();
	}

	public final void onDecoded() throws ProtocolException {
		pack();
	}

	public final void onEncoded() throws ProtocolException {
		unpack();
	}

	/**
	 * Prints the header fields to the writer.
	 */
	public final void dumpHeader(PrintWriter writer) {
		StringBuffer buffer = new StringBuffer();

		buffer.append("SMPPPdu.dump : show parameters !").append(Constants.NEWLINE);
		buffer.append("\tcommand_id = 0x").append(HexFormat.toHex(command))
			.append(" (").append(CommandChecks.commandName(command)).append(")")
			.append(Constants.NEWLINE);
		buffer.append("\tcommand_status = ").append(error)
			.append(" (").append(ErrorStatusNames.describe(error)).append(")")
			.append(Constants.NEWLINE);
		buffer.append("\tsequence_number = ").append(sequence).append(Constants.NEWLINE);

		writer.print(buffer.toString());
	}

	public void dump(PrintWriter writer) {
		dumpHeader(writer);
	}
}
