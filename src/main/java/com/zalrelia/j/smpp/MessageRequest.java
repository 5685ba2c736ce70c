/*
 * Holds the submit_sm and deliver_sm body as public fields and moves it between three forms: the
 * wire body through pack and unpack, Java externalization through writeExternal and readExternal,
 * and a text dump. pack and unpack keep one field order. The receipt fields appear only in
 * externalization and in the formatText and parseText hooks that a subclass overrides. onEncode
 * and onDecode tie those hooks to encoding and decoding, so the receipt fields and the short
 * message stay in step.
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
 * Body shared by submit_sm and deliver_sm, plus the delivery receipt fields that DeliverSm writes
 * into and reads out of the short message. The receipt error and status are texts and hide the
 * numeric command_status of the header.
 */
public class MessageRequest extends Pdu {
	public String serviceType;
	/**
	 * Both addresses start as empty objects so pack and unpack can call them with no null check;
	 * after finalize sets them to null they cannot be used.
	 */
	public SmeAddress source = new SmeAddress();
	public SmeAddress destination = new SmeAddress();
	public byte esmClass;
	public byte protocolId;
	/**
	 * priority_flag is one octet on the wire but is kept as an int; unpack reads it unsigned, so
	 * an octet 0xFF gives 255, not -1.
	 */
	public int priorityFlag;
	public String scheduleDeliveryTime;
	public String validityPeriod;
	public byte registeredDelivery;
	public byte replaceIfPresent;
	public byte dataCoding;
	public byte smDefaultMsgId;
	/**
	 * pack overwrites this from shortMessage, so a value set by hand never reaches the wire.
	 */
	public int smLength;
	public byte[] shortMessage;

	/** Delivery receipt fields: id, sub, dlvrd, submit_date, done_date, stat, err and text. */
	public String receiptId;
	public String subCount;
	public String deliveredCount;
	public String submitDate;
	public String doneDate;
	public String status;
	public String error;
	public byte[] text;

	public MessageRequest(int cmdId, int sequence) {
		super(cmdId, sequence);
	}

	public MessageRequest(Pdu aPdu) {
		super(aPdu);
	}

	// For Garbage Collection
	public void finalize() {
		super.finalize();

		serviceType = null;
		source = null;
		destination = null;
		scheduleDeliveryTime = null;
		validityPeriod = null;
		shortMessage = null;
		receiptId = null;
		subCount = null;
		deliveredCount = null;
		submitDate = null;
		doneDate = null;
		status = null;
		error = null;
		text = null;
	}

	/**
	 * Writes the body in wire order; sm_length is taken from the short message.
	 */
	public void pack() throws ProtocolException {
		writeCString(serviceType);
		// Each address writes its own fields into this PDU's body at the current position, so the
		// call order here is the wire order.
		source.writeTo(this);
		destination.writeTo(this);
		writeByte(esmClass);
		writeByte(protocolId);
		writeByteValue(priorityFlag);
		writeCString(scheduleDeliveryTime);
		writeCString(validityPeriod);
		writeByte(registeredDelivery);
		writeByte(replaceIfPresent);
		writeByte(dataCoding);
		writeByte(smDefaultMsgId);
		// A 20-byte message writes sm_length 20 followed by 20 bytes; a null message writes 0.
		smLength = (shortMessage != null) ? shortMessage.length : 0;
		writeByteValue(smLength);
		// The guard keeps a null array away from writeBytes, so nothing follows a zero sm_length.
		if (smLength > 0) {
			writeBytes(shortMessage);
		}
	}

	/**
	 * Reads the fields in the order pack writes them.
	 */
	public void unpack() throws ProtocolException {
		serviceType = readCString();
		source.readFrom(this);
		destination.readFrom(this);
		esmClass = readByte();
		protocolId = readByte();
		// Read unsigned to match the int field, so the result lies between 0 and 255.
		priorityFlag = readUnsignedByte();
		scheduleDeliveryTime = readCString();
		validityPeriod = readCString();
		registeredDelivery = readByte();
		replaceIfPresent = readByte();
		dataCoding = readByte();
		smDefaultMsgId = readByte();
		// sm_length is one unsigned octet, so 0 to 255, and it sets how many bytes readBytes takes
		// next; any slip in the field order above would shift it.
		smLength = readUnsignedByte();
		shortMessage = readBytes(smLength);
	}

	/** Runs before the body is written. */
	public void onEncode() throws ProtocolException {
		// Lets a subclass put its receipt text into shortMessage before pack computes sm_length
		// from it.
		formatText();
	}

	/** Runs after the body is read. */
	public void onDecode() throws ProtocolException {
		// Lets a subclass fill the receipt fields from the shortMessage that unpack has just read.
		parseText();
	}

	/** Builds receipt text into the short message; a plain request has none. */
	public void formatText() throws ProtocolException {
	}

	/** Parses receipt fields from the short message; a plain request has none. */
	public void parseText() throws ProtocolException {
	}

	/**
	 * The order must match readExternal.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The superclass fields go first, and readExternal must read them first too.
		super.writeExternal(out);

		ObjectWriter.writeObject(out, serviceType);
		source.writeExternal(out);
		destination.writeExternal(out);
		out.writeByte(esmClass);
		out.writeByte(protocolId);
		// priorityFlag and smLength are written as full ints here, not as the single octet of the
		// wire, so values above 255 survive a round trip.
		out.writeInt(priorityFlag);
		ObjectWriter.writeObject(out, scheduleDeliveryTime);
		ObjectWriter.writeObject(out, validityPeriod);
		out.writeByte(registeredDelivery);
		out.writeByte(replaceIfPresent);
		out.writeByte(dataCoding);
		out.writeByte(smDefaultMsgId);
		out.writeInt(smLength);
		ObjectWriter.writeObject(out, shortMessage);
		// The receipt fields, which pack never writes, travel here, so an externalized copy keeps
		// them.
		ObjectWriter.writeObject(out, receiptId);
		ObjectWriter.writeObject(out, subCount);
		ObjectWriter.writeObject(out, deliveredCount);
		ObjectWriter.writeObject(out, submitDate);
		ObjectWriter.writeObject(out, doneDate);
		ObjectWriter.writeObject(out, status);
		ObjectWriter.writeObject(out, error);
		ObjectWriter.writeObject(out, text);
	}

	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		// Each cast must match the type written at the same position; a change in order throws
		// ClassCastException or misreads the bytes.
		serviceType = (String) SerialUtil.readSerialized(in);
		source.readExternal(in);
		destination.readExternal(in);
		esmClass = in.readByte();
		protocolId = in.readByte();
		priorityFlag = in.readInt();
		scheduleDeliveryTime = (String) SerialUtil.readSerialized(in);
		validityPeriod = (String) SerialUtil.readSerialized(in);
		registeredDelivery = in.readByte();
		replaceIfPresent = in.readByte();
		dataCoding = in.readByte();
		smDefaultMsgId = in.readByte();
		smLength = in.readInt();
		shortMessage = (byte[]) SerialUtil.readSerialized(in);
		receiptId = (String) SerialUtil.readSerialized(in);
		subCount = (String) SerialUtil.readSerialized(in);
		deliveredCount = (String) SerialUtil.readSerialized(in);
		submitDate = (String) SerialUtil.readSerialized(in);
		doneDate = (String) SerialUtil.readSerialized(in);
		status = (String) SerialUtil.readSerialized(in);
		error = (String) SerialUtil.readSerialized(in);
		text = (byte[]) SerialUtil.readSerialized(in);
	}

	/**
	 * Prints the parameters, then the header.
	 */
	public final void dumpParameters(String name, PrintWriter writer) {
		StringBuffer buffer = new StringBuffer();

		buffer.append(name).append(".dump : show parameters !").append(Constants.NEWLINE);
		buffer.append("\tservice_type = \"").append(serviceType).append("\"").append(Constants.NEWLINE);
		// Each address field prints in hex, then its name from TonNames or NpiNames, where an
		// unknown value shows as reserved.
		buffer.append("\tsource_ton = 0x").append(HexFormat.format(source.typeOfNumber))
			.append(" (").append(TonNames.name(source.typeOfNumber)).append(")").append(Constants.NEWLINE);
		buffer.append("\tsource_npi = 0x").append(HexFormat.format(source.numberingPlanIndicator))
			.append(" (").append(NpiNames.name(source.numberingPlanIndicator)).append(")").append(Constants.NEWLINE);
		buffer.append("\tsource_address = \"").append(source.address).append("\"").append(Constants.NEWLINE);
		buffer.append("\tdestination_ton = 0x").append(HexFormat.format(destination.typeOfNumber))
			.append(" (").append(TonNames.name(destination.typeOfNumber)).append(")").append(Constants.NEWLINE);
		buffer.append("\tdestination_npi = 0x").append(HexFormat.format(destination.numberingPlanIndicator))
			.append(" (").append(NpiNames.name(destination.numberingPlanIndicator)).append(")").append(Constants.NEWLINE);
		buffer.append("\tdestination_address = \"").append(destination.address).append("\"").append(Constants.NEWLINE);
		buffer.append("\tesm_class = 0x").append(HexFormat.format(esmClass)).append(Constants.NEWLINE);
		buffer.append("\tprotocol_id = 0x").append(HexFormat.format(protocolId)).append(Constants.NEWLINE);
		buffer.append("\tpriority_flag = ").append(priorityFlag).append(Constants.NEWLINE);
		buffer.append("\tschedule_delivery_time = \"").append(scheduleDeliveryTime).append("\"").append(Constants.NEWLINE);
		buffer.append("\tvalidity_period = \"").append(validityPeriod).append("\"").append(Constants.NEWLINE);
		buffer.append("\tregistered_delivery = 0x").append(HexFormat.format(registeredDelivery))
			.append(" (").append(RegisteredDeliveryTexts.smscReceiptText(registeredDelivery)).append(")").append(Constants.NEWLINE);
		buffer.append("\treplace_if_present_flag = ").append(replaceIfPresent).append(Constants.NEWLINE);
		// For example, dataCoding 8 prints its hex form followed by (UCS2 (ISO/IEC-10646)).
		buffer.append("\tdata_coding = 0x").append(HexFormat.format(dataCoding))
			.append(" (").append(DataCodingNames.name(dataCoding)).append(")").append(Constants.NEWLINE);
		buffer.append("\tsm_default_msg_id = ").append(smDefaultMsgId).append(Constants.NEWLINE);
		buffer.append("\tsm_length = ").append(smLength).append(Constants.NEWLINE);
		// A null message leaves out the short_message line, while sm_length still prints.
		if (shortMessage != null) {
			buffer.append("\tshort_message = 0x").append(HexFormat.toHex(shortMessage)).append(Constants.NEWLINE);
		}

		writer.print(buffer.toString());

		// The header prints after the parameters, unlike BindResponse, whose caller prints it.
		dumpHeader(writer);
	}
}
