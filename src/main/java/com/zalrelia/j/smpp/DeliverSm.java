package com.zalrelia.j.smpp;

import com.zalrelia.FieldParser;
import com.zalrelia.DateFormatter;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimpleBuffer;

import java.io.PrintWriter;

/** SMPP ProtocolData Unit. */
public final class DeliverSm extends MessageRequest {

	/**
	 * deliver_sm uses command id 5 and starts with sequence 0.
	 */
	public DeliverSm() {
		// deliver_sm command id
		super(5, 0);
	}

	public DeliverSm(Pdu aPdu) {
		super(aPdu);
	}

    /**
	 * Unpack received ProtocolData Unit.
	 */
    public final void unpack() throws ProtocolException {
		// Fields are read in deliver_sm wire order. smLength is an unsigned byte from 0 to 255 and
		// sets how many bytes go into shortMessage.
		serviceType = readCString();
		source.readFrom(this);
		destination.readFrom(this);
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

    /** Builds the delivery receipt text into the short message. */
	public final void formatText() throws ProtocolException {
		// Bit 2 of esmClass marks a receipt, as parseText reads it; without it the short message
		// is left as it is.
		if ((esmClass & 4) == 0) {
			// not a delivery receipt
			return;
		}

		SimpleBuffer text = new SimpleBuffer();

		// id
		text.writeString("id:");
		// Empty or null fields below get defaults: 001 for counts, the current time for dates,
		// UNKNOWN for status and 000 for error.
		text.writeString(receiptId);
		text.writeString(" ");

		// submitted
		if (subCount == null || subCount.length() <= 0)
			subCount = "001";
		text.writeString("sub:");
		text.writeString(subCount);
		text.writeString(" ");

		// delivered
		if (deliveredCount == null || deliveredCount.length() <= 0)
			deliveredCount = "001";
		text.writeString("dlvrd:");
		text.writeString(deliveredCount);
		text.writeString(" ");

		// submit_date
		if (submitDate == null || submitDate.length() <= 0)
			submitDate = DateFormatter.format(System.currentTimeMillis());
		text.writeString("submit_date:");
		text.writeString(submitDate);
		text.writeString(" ");

		// done_date
		if (doneDate == null || doneDate.length() <= 0)
			doneDate = DateFormatter.format(System.currentTimeMillis());
		text.writeString("done_date:");
		text.writeString(doneDate);
		text.writeString(" ");

		// status
		if (status == null || status.length() <= 0)
			status = "UNKNOWN";
		text.writeString("stat:");
		text.writeString(status);
		text.writeString(" ");

		// error
		if (error == null || error.length() <= 0)
			error = "000";
		text.writeString("err:");
		text.writeString(error);
		text.writeString(" ");

		// text
		text.writeString("txt:");
		// At most the first 10 bytes of the old message follow txt:. For example, a 25-byte
		// message adds 10 bytes and a 4-byte message adds 4.
		smLength = (shortMessage != null) ? shortMessage.length : 0;
		if (smLength > 0) {
			text.writeBytes(shortMessage, 0, (smLength > 10) ? 10 : smLength);
		}

		// The receipt text replaces the short message, data coding is reset to 0, and smLength is
		// set to the new length.
		shortMessage = new byte[text.getSize()];
		System.arraycopy(text.getData(), 0, shortMessage, 0, text.getSize());

		dataCoding = 0x00;

		smLength = shortMessage.length;
	}

    /** Parses the delivery receipt fields from the short message. */
	public final void parseText() throws ProtocolException {
		// Base parsing always runs, even when no receipt was requested.
		super.parseText();

		String text;

		if ((esmClass & 4) == 0) {
			// not a delivery receipt
			return;
		}

		// A message of 13 bytes or fewer is treated as too short to hold the receipt fields.
		if (shortMessage == null
			|| shortMessage.length <= 13) {
			// message is too small to contain all items
			return;
		}

		// The bytes are decoded with the platform default charset.
		text = new String(shortMessage);

		receiptId = FieldParser.parseField(text, "id", ':', ' ');
		subCount = FieldParser.parseField(text, "sub", ':', ' ');
		deliveredCount = FieldParser.parseField(text, "dlvrd", ':', ' ');

		submitDate = FieldParser.parseField(text, "submit_date", ':', ' ');
		doneDate = FieldParser.parseField(text, "done_date", ':', ' ');

		status = FieldParser.parseField(text, "stat", ':', ' ');
		if (status == null || status.length() <= 0) {
			// fall back to ';' as delimiter
			status = FieldParser.parseField(text, "stat", ':', ';');
		}
		// Status is cut to 7 characters and error to 3.
		if (status != null && status.length() > 7) {
			status = status.substring(0, 7);
		}

		error = FieldParser.parseField(text, "err", ':', ' ');
		if (error == null || error.length() <= 0) {
			// fall back to ';' as delimiter
			error = FieldParser.parseField(text, "err", ':', ';');
		}
		if (error != null && error.length() > 3) {
			error = error.substring(0, 3);
		}

		// The marker must not start at index 0 and must have at least one character after it;
		// otherwise this.text keeps its old value.
		int index = text.indexOf("text:");
		int markerLength = 5;
		if (index < 0) {
			// receipts built by formatText use txt:
			index = text.indexOf("txt:");
			markerLength = 4;
		}
		if (index > 0 && index + markerLength < text.length()) {
			text = text.substring(index + markerLength);
			this.text = text.getBytes();
		}
	}

	/** Prints the parameters to the writer. */
    public final void dump(PrintWriter writer) {
	    super.dumpParameters("SMPPDeliverSM", writer);
    }
}
