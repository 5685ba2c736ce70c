/*
 * Holds an m-send-conf PDU's transaction ID, message ID, response text and response status, all
 * kept as strings. parseHeader copies values from the fields that MmsPdu parses. buildHeader
 * returns a HeaderMap for a set field or null for an empty one, and passes other names to the
 * superclass. The serialization pair writes and reads the three message strings after the
 * superclass data, so their order on both sides must match.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.header.HeaderField;
import com.zalrelia.header.HeaderMap;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class SendConfHeader extends MmsPdu {

	public String messageID;
	public String responseText;
	public String responseStatus;

	public SendConfHeader() {
		super("m-send-conf");
	}

    /**
     * Clears the three string references after the superclass cleanup.
     */
    public final void finalize() {
        super.finalize();
        this.messageID = null;
        this.responseText = null;
        this.responseStatus = null;
    }

	/**
	 * Response-Status is stored as the text received, without converting it to a code.
	 */
	public final HeaderField parseHeader(final String data) {
		HeaderField header = super.parseHeader(data);
		if(header != null) {
			String name = header.getName();
			if(name != null && name.length() > 0) {
				if(name == "Transaction-ID")
					this.transactionID = header.getValue();
				else if(name == "Message-ID")
					this.messageID = header.getValue();
				else if(name == "Response-Text")
					this.responseText = header.getValue();
				else if(name == "Response-Status")
					this.responseStatus = header.getValue();
			}
		}
		return header;
	}

	/**
	 * Each handled name yields null when its member is null or empty, so an unset response text is
	 * left out rather than sent blank.
	 */
	public final HeaderField buildHeader(final String name) {
		if(name == "Transaction-ID") {
			if(this.transactionID == null || this.transactionID.length() <= 0) return null;
			return new HeaderMap(name, this.transactionID);
		}
		if(name == "Message-ID") {
			if(this.messageID == null || this.messageID.length() <= 0) return null;
			return new HeaderMap(name, this.messageID);
		}
		if(name == "Response-Text") {
			if(this.responseText == null || this.responseText.length() <= 0) return null;
			return new HeaderMap(name, this.responseText);
		}
		if(name == "Response-Status") {
			if(this.responseStatus == null || this.responseStatus.length() <= 0) return null;
			return new HeaderMap(name, this.responseStatus);
		}
		// Names not handled here go to MmsPdu, and a result that is not a HeaderMap is rebuilt
		// from its header text.
		HeaderField header = super.buildHeader(name);
		if(!(header instanceof HeaderMap)) {
			String text = header.toHeaderString();
			header = new HeaderMap();
			((HeaderMap) header).setHeaderString(text);
		}
		return header;
	}

	public final void readExternal(ObjectInput stream)
			throws IOException {
		super.readExternal(stream);
        // Same order as writeExternal: messageID, responseText, responseStatus.
        this.messageID = (String) SerialUtil.readSerialized(stream);
        this.responseText = (String) SerialUtil.readSerialized(stream);
        this.responseStatus = (String) SerialUtil.readSerialized(stream);
	}

	public final void writeExternal(ObjectOutput stream)
			throws IOException {
		super.writeExternal(stream);
        ObjectWriter.writeObject(stream, this.messageID);
        ObjectWriter.writeObject(stream, this.responseText);
        ObjectWriter.writeObject(stream, this.responseStatus);
	}

	/**
	 * After the superclass dump, prints only the non-empty fields, with string values in quotes.
	 */
	public final void dump(PrintWriter out) {
		super.dump(out);
		out.println("MM1SendConfHeader.dump : show parameters !");
		if(this.transactionID != null && this.transactionID.length() > 0) out.println( "\ttransactionID = \"" + this.transactionID +"\"");
		if(this.messageID != null && this.messageID.length() > 0) out.println( "\tmessageID = \"" + this.messageID +"\"");
		if(this.responseText != null && this.responseText.length() > 0) out.println( "\tresponseText = \"" + this.responseText +"\"");
		if(this.responseStatus != null && this.responseStatus.length() > 0) out.println( "\tresponseStatus = \"" + this.responseStatus +"\"");
	}
}
