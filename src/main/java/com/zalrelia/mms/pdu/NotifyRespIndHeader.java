/*
 * Holds an m-notifyresp-ind PDU's status, transaction ID and report-allowed flag, and moves them
 * between header text, Java serialization and a debug dump. parseHeader and buildHeader handle
 * these three names and pass every other name to MmsPdu. readExternal and writeExternal put the
 * flag and then the status after the superclass data, and both must keep that order.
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

public final class NotifyRespIndHeader extends MmsPdu {

	/**
	 * Set to true in the constructor, so Report-Allowed is built as allowed unless a parsed header
	 * or serialized data sets it otherwise.
	 */
	private boolean reportAllowed;
	public String status;

	public NotifyRespIndHeader() {
		super("m-notifyresp-ind");
		this.reportAllowed = true;
	}

    public final void finalize() {
        super.finalize();
        this.status = null;
    }

	public final HeaderField parseHeader(final String data) {
		HeaderField header = super.parseHeader(data);
		if(header != null) {
			String name = header.getName();
			if(name != null && name.length() > 0) {
				if(name == "Status")
					this.status = header.getValue();
				else if(name == "Transaction-ID")
					this.transactionID = header.getValue();
				else if(name == "Report-Allowed")
					this.reportAllowed = BoolCodec.parseBoolean(header.getValue());
			}
		}
		return header;
	}

	/**
	 * Status and Transaction-ID return null when they are empty. Report-Allowed is built every
	 * time, because a boolean has no unset state.
	 */
	public final HeaderField buildHeader(final String name) {
		if(name == "Status") {
			if(this.status == null || this.status.length() <= 0) return null;
			return new HeaderMap(name, this.status);
		}
		if(name == "Transaction-ID") {
			if(this.transactionID == null || this.transactionID.length() <= 0) return null;
			return new HeaderMap(name, this.transactionID);
		}
		if(name == "Report-Allowed")
			return new HeaderMap(name, BoolCodec.formatBoolean(this.reportAllowed));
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
		// Reads the flag before the status, as writeExternal writes them.
		this.reportAllowed = stream.readBoolean();
        this.status = (String) SerialUtil.readSerialized(stream);
	}

	public final void writeExternal(ObjectOutput stream)
			throws IOException {
		super.writeExternal(stream);
		stream.writeBoolean(this.reportAllowed);
        ObjectWriter.writeObject(stream, this.status);
	}

	/**
	 * Prints the transaction ID and status only when they are non-empty, and prints the flag every
	 * time.
	 */
	public final void dump(PrintWriter out) {
		super.dump(out);
		out.println("MM1NotifyRespIndHeader.dump : show parameters !");
		if(this.transactionID != null && this.transactionID.length() > 0) out.println( "\ttransactionID = \"" + this.transactionID +"\"");
		if(this.status != null && this.status.length() > 0) out.println( "\tstatus = \"" + this.status +"\"");
		out.println( "\treportAllowed = " + reportAllowed + "");
	}
}
