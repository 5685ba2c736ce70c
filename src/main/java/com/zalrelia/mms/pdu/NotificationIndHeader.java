/*
 * Holds the header fields of an m-notification-ind PDU and moves them between header text, Java
 * serialization and a debug listing. parseHeader lets MmsPdu turn a line into a HeaderField, then
 * copies the value of any field this class handles into the matching member. buildHeader goes the
 * other way and returns null for members that are unset, so a caller can skip them. Names not
 * handled here are passed to MmsPdu in both directions. readExternal must read its members in the
 * same order that writeExternal writes them, after the superclass data.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.IntParser;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.SimpleTime;
import com.zalrelia.address.MailAddress;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.address.TypedAddress;
import com.zalrelia.header.HeaderField;
import com.zalrelia.header.HeaderMap;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class NotificationIndHeader extends MmsPdu {

	/**
	 * Private, but parseHeader, buildHeader and the serialization pair all fill or read it.
	 */
	private String messageClass;
	
	public PeerAddress from;
	/**
	 * Milliseconds as returned by SimpleTime; 0 or less counts as unset, and then buildHeader and
	 * dump leave Expiry out.
	 */
	public long expiry;
	/**
	 * 0 or less counts as unset when building, but dump prints it anyway.
	 */
	public int messageSize;

	public NotificationIndHeader() {
		super("m-notification-ind");
	}

    /**
     * Clears the address and string references after the superclass cleanup has run.
     */
    public final void finalize() {
        super.finalize();
        this.from = null;
        this.subject = null;
        this.messageClass = null;
    }

	/**
	 * Returns the superclass's field whether or not a member was set from it.
	 */
	public final HeaderField parseHeader(final String data) {
		HeaderField header = super.parseHeader(data);
		if(header != null) {
			String name = header.getName();
			if(name != null && name.length() > 0) {
				if(name == "Transaction-ID")
					this.transactionID = header.getValue();
				else if(name == "From") {
					String str = header.getValue();
					if(str != null && str.length() > 0) {
						PeerAddress address;
						// A value containing /TYPE= is read as a TypedAddress and anything else as
						// a MailAddress. The result is stored only if it produced an address, so
						// an unparseable From leaves the earlier sender in place.
						if(str.indexOf("/TYPE=") >= 0) address = new TypedAddress();
						else                             address = new MailAddress();
						address.setAddressString(str);
						if(address.hasAddress()) this.from = address;
					}
				}
				else if(name == "Subject") {
					this.subject = header.getValue();
				}
				else if(name == "Message-Class") {
					this.messageClass = header.getValue();
				}
				else if(name == "Expiry") {
					String value = header.getValue();
					// An empty Expiry value is skipped, so expiry keeps its previous value and is
					// not set from a blank parse.
					if(value != null && value.length() > 0) {
						SimpleTime time = new SimpleTime();
						time.setStandardTime(header.getValue());
						this.expiry = time.getTimeMillis();
					}
				}
				else if(name == "Message-Size") {
					this.messageSize = IntParser.parse(header.getValue());
				}
			}
		}
		return header;
	}

	/**
	 * Returns one HeaderMap per handled name, or null when the member is empty, zero or negative.
	 */
	public final HeaderField buildHeader(final String name) {
		if(name == "Transaction-ID") {
			if(this.transactionID == null || this.transactionID.length() <= 0) return null;
			return new HeaderMap(name, this.transactionID);
		}
		if(name == "From") {
			if(this.from == null) return null;
			return new HeaderMap(name, this.from.toAddressString());
		}
		if(name == "Subject") {
			if(this.subject == null || this.subject.length() <= 0) return null;
			return new HeaderMap(name, this.subject);
		}
		if(name == "Message-Class") {
			if(this.messageClass == null || this.messageClass.length() <= 0) return null;
			return new HeaderMap(name, this.messageClass);
		}
		if(name == "Expiry") {
			// For example, a header that has never parsed an Expiry keeps expiry at 0 and produces
			// no Expiry field.
			if(this.expiry <= 0) return null;
			return new HeaderMap(name, SimpleTime.formatDateTime(this.expiry));
		}
		if(name == "Message-Size") {
			if(this.messageSize <= 0) return null;
			return new HeaderMap(name, Integer.toString(this.messageSize));
		}
		// Other names go to MmsPdu, and a result that is not a HeaderMap is rebuilt from its
		// header text, so a non-null result comes back as a HeaderMap.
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
		// The order is subject, messageClass, expiry, messageSize, from. It must match
		// writeExternal exactly, or the values are read into the wrong members.
		super.readExternal(stream);
        this.subject = (String)SerialUtil.readSerialized(stream);
        this.messageClass = (String)SerialUtil.readSerialized(stream);
        this.expiry = stream.readLong();
        this.messageSize = stream.readInt();
        this.from = (PeerAddress)SerialUtil.readSerialized(stream);
	}

	public final void writeExternal(ObjectOutput stream)
			throws IOException {
		super.writeExternal(stream);
        ObjectWriter.writeObject(stream, this.subject);
        ObjectWriter.writeObject(stream, this.messageClass);
        stream.writeLong(this.expiry);
        stream.writeInt(this.messageSize);
        ObjectWriter.writeObject(stream, this.from);
	}

	/**
	 * After the superclass dump, prints only the members that are set, except messageSize, which
	 * is printed even when it is 0.
	 */
	public final void dump(PrintWriter out) {
		super.dump(out);
		out.println("MM1NotificationIndHeader.dump : show parameters !");
		if(this.subject != null && this.subject.length() > 0) out.println( "\tsubject = \"" + this.subject +"\"");
		if(this.messageClass != null && this.messageClass.length() > 0) out.println( "\tmessageClass = \"" + this.messageClass +"\"");
		if(this.transactionID != null && this.transactionID.length() > 0) out.println( "\ttransactionID = \"" + this.transactionID +"\"");
		if(this.expiry > 0) out.println( "\texpiry = \"" + SimpleTime.formatDateTime(this.expiry) +"\"");
		out.println( "\tmessageSize = " + messageSize + "");
		if(this.from != null) this.from.dumpWithName("From", out);
	}
}
