/*
 * Adds final_date, message_state and error_code after the fields of MessageResponse, both on the
 * wire and in externalization, so each write and read method calls its parent first.
 */
package com.zalrelia.j.smpp;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * query_sm_resp: message_id, final_date, message_state and error_code.
 */
public final class QuerySmResponse extends MessageResponse {
	public String finalDate;
	public byte messageState;
	public byte errorCode;

	public QuerySmResponse() {
		super(0x80000003, 0);
	}

	public QuerySmResponse(int sequence) {
		super(0x80000003, sequence);
	}

	public QuerySmResponse(Pdu aPdu) {
		super(aPdu);
	}

	// For Garbage Collection
	public final void finalize() {
		super.finalize();

		finalDate = null;
	}

	public final void pack() throws ProtocolException {
		// The parent body goes first, so final_date follows it on the wire, and unpack reads in
		// the same order.
		super.pack();
		writeCString(finalDate);
		writeByte(messageState);
		writeByte(errorCode);
	}

	public final void unpack() throws ProtocolException {
		super.unpack();
		finalDate = readCString();
		// Both are signed bytes, so an octet 0xFF is kept as -1.
		messageState = readByte();
		errorCode = readByte();
	}

	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		ObjectWriter.writeObject(out, finalDate);
		out.writeByte(messageState);
		out.writeByte(errorCode);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		finalDate = (String) SerialUtil.readSerialized(in);
		messageState = in.readByte();
		errorCode = in.readByte();
	}

	public final void dump(PrintWriter writer) {
		// Prints these three fields on one line before the parent's parameters; bytes print
		// signed, so message_state 0xFF shows as -1.
		writer.println("SMPPQuerySMResponse.dump : final_date = \"" + finalDate
			+ "\", message_state = " + messageState + ", error_code = " + errorCode);
		super.dumpParameters("SMPPQuerySMResponse", writer);
	}
}
