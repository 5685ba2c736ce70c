/*
 * Represents a submit_multi response: the base response fields plus the list of destinations that
 * failed. pack and unpack put a one-byte count and then the entries after the base fields, and
 * writeExternal and readExternal carry the same list for Java serialization, so each pair must
 * keep one order.
 */
package com.zalrelia.j.smpp;

import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * submit_multi_resp: message_id, then the count and list of destinations that failed.
 */
public final class SubmitMultiResponse extends MessageResponse {
	public UnsuccessSmeAddressList unsuccessSmes = new UnsuccessSmeAddressList();

	public SubmitMultiResponse() {
		// Both numbered constructors pass the same command id; the no-argument one starts with
		// sequence 0.
		super(0x80000021, 0);
	}

	public SubmitMultiResponse(int sequence) {
		super(0x80000021, sequence);
	}

	public SubmitMultiResponse(Pdu aPdu) {
		super(aPdu);
	}

	// For Garbage Collection
	public final void finalize() {
		super.finalize();

		unsuccessSmes = null;
	}

	public final void pack() throws ProtocolException {
		super.pack();
		// One byte holds the count, matching the readUnsignedByte that unpack uses to read it
		// back.
		writeByteValue(unsuccessSmes.size());
		unsuccessSmes.writeTo(this);
	}

	/**
	 * no_unsuccess sets the list size before the entries are read.
	 */
	public final void unpack() throws ProtocolException {
		super.unpack();
		unsuccessSmes.resize(readUnsignedByte());
		unsuccessSmes.readFrom(this);
	}

	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		unsuccessSmes.writeExternal(out);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		unsuccessSmes.readExternal(in);
	}

	public final void dump(PrintWriter writer) {
		unsuccessSmes.dump(writer);
		super.dumpParameters("SMPPSubmitMultiResponse", writer);
	}
}
