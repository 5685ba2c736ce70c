/*
 * Represents a data_sm request: a service type, source and destination SME addresses, and three
 * one-byte attributes, on top of the Pdu base. pack and unpack move these fields to and from the
 * PDU body in one fixed order. writeExternal and readExternal do the same for Java serialization,
 * after the base fields. isValid checks lengths and addresses before deferring to the base. dump
 * renders every field, decoding the esm_class bit groups into text, and then prints the header.
 */
package com.zalrelia.j.smpp;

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
 * SMPP ProtocolData Unit.
 *
 * @see Pdu
 */
public class DataSm extends Pdu {
	/**
	 * Service type; at most 5 characters.
	 */
	public String serviceType;

	/**
	 * Source address.
	 */
	public SmeAddress source = new SmeAddress();

	/**
	 * Destination address.
	 */
	public SmeAddress destination = new SmeAddress();

	/** Message Attributes - network specific messaging features. */
	public byte esmClass;

	/** Registered Delivery - controls the SMSC ``Delivery Receipt'' and acknowledgements */
	public byte registeredDelivery;

	/** Data Coding Scheme - defines the encoding scheme of the message body. */
	public byte dataCoding;

	/** Creates a new instance. */
	public DataSm() {
		// data_sm command id
		super(0x103, 0);
	}

	/** Creates a new instance. */
	public DataSm(int seq, int ref) {
		// Both ints go to the base constructor unchanged.
		super(seq, ref);
	}

	public DataSm(Pdu aPdu) {
		super(aPdu);
	}

    // For Garbage Collection
    public void finalize() {
        // Base cleanup runs first, then the references held by this subclass are dropped.
        super.finalize();

        serviceType = null;

        source = null;

        destination = null;
    }

	/**
	 * Stops at the first failure: a null service type passes and only more than 5 characters
	 * fails, then source, then destination. The base checks run only when all three pass. Each
	 * debug line is written only when its flag is enabled.
	 */
	public boolean isValid() {
		if(serviceType != null) {
			if (serviceType.length() > 5) {
                if (DebugFlags.isEnabled(10414574171848704L))
                    SimpleLog.newBuffer("SMPPDataSM", "isValid").append("invalid service_type !").send();

				return(false);
			}
		}

		if (!source.isValid()) {
            if (DebugFlags.isEnabled(10414574171848704L))
                SimpleLog.newBuffer("SMPPDataSM", "isValid").append("invalid source !").send();

			return(false);
		}

		if (!destination.isValid()) {
            if (DebugFlags.isEnabled(10414574171848704L))
                SimpleLog.newBuffer("SMPPDataSM", "isValid").append("invalid destination !").send();

			return(false);
		}

		return(super.isValid());
	}

	/**
	 * Pack ProtocolData Unit.
	 */
	public void pack() throws ProtocolException {
		// Writes the body in wire order: the service type through writeCString, both addresses
		// through SmeAddress.writeTo, then esm_class, registered_delivery and data_coding as one
		// byte each. unpack must read exactly this order, or every later field shifts.
		writeCString(serviceType);
		source.writeTo(this);
		destination.writeTo(this);
		writeByte(esmClass);
		writeByte(registeredDelivery);
		writeByte(dataCoding);
	}

	public void unpack() throws ProtocolException {
		// Mirrors pack field for field; reordering either side misreads every field after the
		// change.
		serviceType = readCString();
		source.readFrom(this);
		destination.readFrom(this);
		esmClass = readByte();
		registeredDelivery = readByte();
		dataCoding = readByte();
	}

    public void writeExternal(ObjectOutput out) throws IOException {
		// Base fields go first so readExternal restores them before the subclass fields; the three
		// attribute bytes go last, one byte each.
		super.writeExternal(out);

		ObjectWriter.writeObject(out, serviceType);

        source.writeExternal(out);

        destination.writeExternal(out);

		out.writeByte(esmClass);
		out.writeByte(registeredDelivery);
		out.writeByte(dataCoding);
    }

    public void readExternal(ObjectInput in) throws IOException {
		// The addresses are read into the SmeAddress objects the fields already hold, so source
		// and destination must be non-null when this runs.
		super.readExternal(in);

		serviceType = (String) SerialUtil.readSerialized(in);

        source.readExternal(in);

        destination.readExternal(in);

		esmClass = in.readByte();
		registeredDelivery = in.readByte();
		dataCoding = in.readByte();
    }

	/**
	 * Prints the parameters and the header to the writer.
     * @param writer target writer
     */
    public void dump(PrintWriter writer) {
		// All parameters are built in one buffer and printed in a single call; the header follows
		// separately.
		StringBuffer buffer = new StringBuffer();

		buffer.append("SMPPDataSM.dump : show parameters !").append(Constants.NEWLINE);

		buffer.append("\tservice_type = ")
			.append("\"").append(serviceType).append("\"").append(Constants.NEWLINE);

		// Type of number and numbering plan are each shown as hex followed by the name from
		// TonNames or NpiNames.
		buffer.append("\tsource_ton = ")
			.append("0x").append(HexFormat.format(source.typeOfNumber))
			.append(" (")
			.append(TonNames.name(source.typeOfNumber))
			.append(")")
			.append(Constants.NEWLINE);

		buffer.append("\tsource_npi = ")
			.append("0x").append(HexFormat.format(source.numberingPlanIndicator))
			.append(" (")
			.append(NpiNames.name(source.numberingPlanIndicator))
			.append(")")
			.append(Constants.NEWLINE);

		buffer.append("\tsource_address = ")
			.append("\"").append(source.address).append("\"").append(Constants.NEWLINE);

		buffer.append("\tdestination_ton = ")
			.append("0x").append(HexFormat.format(destination.typeOfNumber))
			.append(" (")
			.append(TonNames.name(destination.typeOfNumber))
			.append(")")
			.append(Constants.NEWLINE);

		buffer.append("\tdestination_npi = ")
			.append("0x").append(HexFormat.format(destination.numberingPlanIndicator))
			.append(" (")
			.append(NpiNames.name(destination.numberingPlanIndicator))
			.append(")")
			.append(Constants.NEWLINE);

		buffer.append("\tdestination_address = ")
			.append("\"").append(destination.address).append("\"").append(Constants.NEWLINE);

		// extract message mode and type from esm class
		buffer.append("\tesm_class = ")
			.append("0x").append(HexFormat.format(esmClass))
			.append(" (");
		// msg collects the three decoded esm_class parts, comma-separated, and is closed inside
		// the parentheses after the hex value.
		String msg = "";
		msg += "message mode : ";
		// message mode bits
		switch (esmClass & 3) {
			// The low two bits give a value from 0 to 3; for example, esmClass 0x43 gives 3, Store
			// and Forward mode.
			case 0 :
				msg += "Default SMSC Mode";
				break;
			case 1 :
				msg += "Datagram mode";
				break;
			case 2 :
				msg += "Forward mode";
				break;
			case 3 :
				msg += "Store and Forward mode";
				break;
			default :
				msg += "reserved";
		}

		msg += ",";

		msg += "message type : ";
		// message type bits
		switch (esmClass & 0x3c) {
			// Bits 2 to 5 are masked in place, not shifted, so the cases compare against 4, 8, 16,
			// 24 and 32. Any other combination, for example 0x0C (12), prints reserve.
			case 0 :
				msg += "Default message Type";
				break;
			case 4 :
				msg += "Delivery Receipt";
				break;
			case 8 :
				msg += "Delivery Acknowledgement";
				break;
			case 16 :
				msg += "User Acknowledgement";
				break;
			case 24 :
				msg += "Conversation Abort";
				break;
			case 32 :
				msg += "Intermediate Delivery Notification";
				break;
			default :
				msg += "reserve";
		}

		msg += ",";

		// Masking with ~0x3f keeps the sign-extended top bits of the byte: 0xC0 becomes -64, 0x80
		// becomes -128 and 0x40 stays 64, so 0x44 prints UDHI Indicator.
		msg += "network specific feature : ";
		// network specific feature bits (top two bits, sign-extended)
		if ((esmClass & ~0x3f) == -64)
			msg += "UDHI Indicator & Reply Path";
		else if ((esmClass & ~0x3f) == -128)
			msg += "Reply Path";
		else if ((esmClass & ~0x3f) == 64)
			msg += "UDHI Indicator";
		else
			msg += "none";

		buffer.append(msg).append(")").append(Constants.NEWLINE);

		// The data coding name comes from DataCodingNames.
		buffer.append("\tdata_coding = ")
			.append("0x").append(HexFormat.format(dataCoding))
			.append(" (")
			.append(DataCodingNames.name(dataCoding))
			.append(")")
			.append(Constants.NEWLINE);

		writer.print(buffer.toString());

	    // The header is printed after the parameters.
	    dumpHeader(writer);
    }
}
