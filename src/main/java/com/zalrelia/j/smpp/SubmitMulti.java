/*
 * Replaces the single destination of MessageRequest with a DestinationAddressList. pack and unpack
 * write the whole body themselves rather than calling the parent, and they put number_of_dests and
 * its entries right after the source address. Externalization adds the list after the parent's
 * fields.
 */
package com.zalrelia.j.smpp;

import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * submit_multi: the submit_sm body with a counted list of destinations in place of the single
 * destination.
 */
public final class SubmitMulti extends MessageRequest {
	public DestinationAddressList destinations = new DestinationAddressList();

	public SubmitMulti() {
		// Command id 0x21 is submit_multi.
		super(0x21, 0);
	}

	public SubmitMulti(Pdu aPdu) {
		super(aPdu);
	}

	// For Garbage Collection
	public final void finalize() {
		super.finalize();

		destinations = null;
	}

	public final void pack() throws ProtocolException {
		writeCString(serviceType);
		source.writeTo(this);
		// number_of_dests is the list size as one octet, written just before the entries it
		// counts.
		writeByteValue(destinations.size());
		destinations.pack(this);
		writeByte(esmClass);
		writeByte(protocolId);
		writeByteValue(priorityFlag);
		writeCString(scheduleDeliveryTime);
		writeCString(validityPeriod);
		writeByte(registeredDelivery);
		writeByte(replaceIfPresent);
		writeByte(dataCoding);
		writeByte(smDefaultMsgId);
		smLength = (shortMessage != null) ? shortMessage.length : 0;
		writeByteValue(smLength);
		writeBytes(shortMessage);
	}

	/**
	 * number_of_dests sets the list size before the entries are read.
	 */
	public final void unpack() throws ProtocolException {
		serviceType = readCString();
		source.readFrom(this);
		// A count octet of 3 resizes the list to three entries, and the list's unpack then reads
		// three; being unsigned, the count runs up to 255.
		destinations.resize(readUnsignedByte());
		destinations.unpack(this);
		esmClass = readByte();
		protocolId = readByte();
		priorityFlag = readUnsignedByte();
		scheduleDeliveryTime = readCString();
		validityPeriod = readCString();
		registeredDelivery = readByte();
		replaceIfPresent = readByte();
		dataCoding = readByte();
		smDefaultMsgId = readByte();
		smLength = readUnsignedByte();
		shortMessage = readBytes(smLength);
	}

	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		// readExternal reads the list at the same point, after the parent's fields.
		destinations.writeExternal(out);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		destinations.readExternal(in);
	}

	public final void dump(PrintWriter writer) {
		// Destinations print before the parameters and the header.
		destinations.dump(writer);
		super.dumpParameters("SMPPSubmitMulti", writer);
	}
}
