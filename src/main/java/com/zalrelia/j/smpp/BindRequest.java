/*
 * Holds the body that the three bind PDUs share, and moves it between the fields, the PDU buffer,
 * a Java serialization stream and a text dump. pack and unpack go through the fields in the same
 * order. Both hand the addr_ton, addr_npi and address_range fields to the Address object, which
 * writes and reads itself through this PDU. The command id given to the constructor decides which
 * bind this is.
 */
package com.zalrelia.j.smpp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Body shared by bind_transmitter, bind_receiver and bind_transceiver.
 */
public class BindRequest extends Pdu {
	public String systemId;
	public String password;
	public String systemType;
	public byte interfaceVersion;
	/** addr_ton, addr_npi and address_range. */
	public Address address = new Address();

	public BindRequest(int cmdId, int sequence) {
		super(cmdId, sequence);
	}

	public BindRequest(Pdu aPdu) {
		super(aPdu);
	}

	// For Garbage Collection
	public void finalize() {
		super.finalize();

		systemId = null;
		password = null;
		systemType = null;
		address = null;
	}

	/**
	 * Wire order: system_id, password, system_type, interface_version, then the address.
	 */
	public void pack() throws ProtocolException {
		// Each C string takes its length plus one terminator byte. For example, system id "smsc1",
		// password "pw" and an empty system type take 6 + 3 + 1 bytes before the version byte.
		writeCString(systemId);
		writeCString(password);
		writeCString(systemType);
		writeByte(interfaceVersion);
		address.writeTo(this);
	}

	public void unpack() throws ProtocolException {
		systemId = readCString();
		password = readCString();
		systemType = readCString();
		interfaceVersion = readByte();
		// The address reads from this PDU's buffer at the current position, right after the
		// version byte.
		address.readFrom(this);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		ObjectWriter.writeObject(out, systemId);
		ObjectWriter.writeObject(out, password);
		ObjectWriter.writeObject(out, systemType);
		out.writeByte(interfaceVersion);
		// Address writes its own fields into the same stream, right after the version byte, and
		// readExternal expects them there.
		address.writeExternal(out);
	}

	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		systemId = (String) SerialUtil.readSerialized(in);
		password = (String) SerialUtil.readSerialized(in);
		systemType = (String) SerialUtil.readSerialized(in);
		interfaceVersion = in.readByte();
		// Fills the Address object already held in the field instead of creating a new one.
		address.readExternal(in);
	}

	/**
	 * Prints the parameters; the caller prints the header.
	 */
	public final void dumpParameters(String name, PrintWriter writer) {
		StringBuffer buffer = new StringBuffer();

		// name labels the block; for example, "BindTransmitter" gives "BindTransmitter.dump : show
		// parameters !".
		buffer.append(name).append(".dump : show parameters !").append(Constants.NEWLINE);
		buffer.append("\tsystem_id = \"").append(systemId).append("\"").append(Constants.NEWLINE);
		buffer.append("\tpassword = \"").append(password).append("\"").append(Constants.NEWLINE);
		buffer.append("\tsystem_type = \"").append(systemType).append("\"").append(Constants.NEWLINE);
		buffer.append("\tinterface_version = 0x").append(HexFormat.format(interfaceVersion)).append(Constants.NEWLINE);
		// TON and NPI are printed in hex next to a name from TonNames and NpiNames.
		buffer.append("\taddr_ton = 0x").append(HexFormat.format(address.typeOfNumber))
			.append(" (").append(TonNames.name(address.typeOfNumber)).append(")").append(Constants.NEWLINE);
		buffer.append("\taddr_npi = 0x").append(HexFormat.format(address.numberingPlanIndicator))
			.append(" (").append(NpiNames.name(address.numberingPlanIndicator)).append(")").append(Constants.NEWLINE);
		buffer.append("\taddress_range = \"").append(address.address).append("\"").append(Constants.NEWLINE);

		writer.print(buffer.toString());
	}
}
