/*
 * Holds a message_id and writes it as the whole body in pack and unpack. Externalization writes
 * the superclass fields first and then the id.
 */
package com.zalrelia.j.smpp;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * PDU whose body is the message_id as a C-octet string.
 */
public class Message extends Pdu {
	/**
	 * Message id; at most 64 characters.
	 */
	public String messageId;

	/**
	 * cmdId picks the PDU kind this body belongs to.
	 */
	public Message(int cmdId, int sequence) {
		super(cmdId, sequence);
	}

	public Message(Pdu aPdu) {
		super(aPdu);
	}

	// For Garbage Collection
	public void finalize() {
		super.finalize();

		messageId = null;
	}

	public void pack() throws ProtocolException {
		writeCString(messageId);
	}

	public void unpack() throws ProtocolException {
		messageId = readCString();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		ObjectWriter.writeObject(out, messageId);
	}

	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		// Reads the id at the same point where writeExternal wrote it, after the superclass
		// fields.
		messageId = (String) SerialUtil.readSerialized(in);
	}
}
