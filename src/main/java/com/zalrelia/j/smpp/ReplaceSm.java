/*
 * Builds and reads the replace_sm body. It reuses messageId and source inherited from CancelSm but
 * writes its own body in pack and unpack instead of calling the parent's. Externalization calls
 * the parent first and adds the new fields after.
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
 * replace_sm: the message id and source of the message to replace, then its new times, delivery
 * flag and short message.
 */
public final class ReplaceSm extends CancelSm {
	public String scheduleDeliveryTime;
	public String validityPeriod;
	public byte registeredDelivery;
	public byte smDefaultMsgId;
	public int smLength;
	public byte[] shortMessage;

	public ReplaceSm() {
		// Command id 7 is replace_sm, and the sequence starts at 0.
		super(7, 0);
	}

	public ReplaceSm(Pdu aPdu) {
		super(aPdu);
	}

	// For Garbage Collection
	public final void finalize() {
		super.finalize();

		scheduleDeliveryTime = null;
		validityPeriod = null;
		shortMessage = null;
	}

	public final void pack() throws ProtocolException {
		// Body order is message_id, source address, the two times, registered_delivery,
		// sm_default_msg_id, sm_length, then the message; unpack reads in the same order.
		writeCString(messageId);
		source.writeTo(this);
		writeCString(scheduleDeliveryTime);
		writeCString(validityPeriod);
		writeByte(registeredDelivery);
		writeByte(smDefaultMsgId);
		// sm_length comes from the array, so a 140-byte message writes 140 and a null one writes
		// 0.
		smLength = (shortMessage != null) ? shortMessage.length : 0;
		writeByteValue(smLength);
		writeBytes(shortMessage);
	}

	public final void unpack() throws ProtocolException {
		messageId = readCString();
		source.readFrom(this);
		scheduleDeliveryTime = readCString();
		validityPeriod = readCString();
		registeredDelivery = readByte();
		smDefaultMsgId = readByte();
		// Read unsigned, so sm_length lies between 0 and 255 and sets how many bytes follow.
		smLength = readUnsignedByte();
		shortMessage = readBytes(smLength);
	}

	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		ObjectWriter.writeObject(out, scheduleDeliveryTime);
		ObjectWriter.writeObject(out, validityPeriod);
		out.writeByte(registeredDelivery);
		out.writeByte(smDefaultMsgId);
		out.writeInt(smLength);
		ObjectWriter.writeObject(out, shortMessage);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		scheduleDeliveryTime = (String) SerialUtil.readSerialized(in);
		validityPeriod = (String) SerialUtil.readSerialized(in);
		registeredDelivery = in.readByte();
		smDefaultMsgId = in.readByte();
		smLength = in.readInt();
		shortMessage = (byte[]) SerialUtil.readSerialized(in);
	}

	public final void dump(PrintWriter writer) {
		// Prints only the id, source address and length on one line, then the header.
		writer.println("SMPPReplaceSM.dump : message_id = \"" + messageId + "\", source_address = \""
			+ source.address + "\", sm_length = " + smLength);
		dumpHeader(writer);
	}
}
