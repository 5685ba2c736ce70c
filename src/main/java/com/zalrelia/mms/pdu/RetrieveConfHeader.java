/*
 * Models the header of an m-retrieve-conf PDU: a sender, any number of To and Cc recipients, a
 * date, a priority and two report flags. parseHeader is called once per incoming header line. It
 * lets MmsPdu parse the line, stores the value of each field it handles, and adds each To or Cc
 * address to the end of a growing array. buildHeader turns a field name back into a HeaderField,
 * returning null for unset values and a linked chain for multiple recipients. readExternal and
 * writeExternal use the same fixed member order, and each recipient array is preceded by its
 * length.
 */
package com.zalrelia.mms.pdu;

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

public final class RetrieveConfHeader extends MmsPdu {
	
	private String messageClass;
	private boolean readReply;
	/**
	 * Milliseconds from SimpleTime; 0 or less counts as unset, which leaves out both the Date
	 * field and its dump line.
	 */
	private long date;

    /**
     * Recipients in the order their header lines were parsed; null until the first valid address
     * is added.
     */
    public PeerAddress to[];
    public PeerAddress cc[];

	public PeerAddress from;
	public boolean deliveryReport;
	/**
	 * An int from Priority.parsePriority, turned back into text by Priority.priorityName when
	 * building.
	 */
	public int priority;
	public String messageID;

	public RetrieveConfHeader() {
		super("m-retrieve-conf");
	}

    /**
     * Clears the string, address and recipient-array references after the superclass cleanup.
     */
    public final void finalize() {
        super.finalize();
        this.subject = null;
        this.messageClass = null;
        this.messageID = null;
        this.from = null;
        this.to = null;
        this.cc = null;
    }

	public final HeaderField parseHeader(final String data) {
		HeaderField header = super.parseHeader(data);
		if(header != null) {
			String name = header.getName();
			if(name != null && name.length() > 0) {
				if(name == "Transaction-ID") {
					this.transactionID = header.getValue();
				}
				else if(name == "Date") {
					// An empty Date value is skipped, so date keeps its previous value.
					String value = header.getValue();
					if(value != null && value.length() > 0) {
						SimpleTime time = new SimpleTime();
						time.setStandardTime(header.getValue());
						this.date = time.getTimeMillis();
					}
				}
				else if(name == "From") {
					String value = header.getValue();
					if(value != null && value.length() > 0) {
						PeerAddress address;
						// /TYPE= selects TypedAddress, otherwise MailAddress. From is replaced
						// only when the new value produced an address.
						if(value.indexOf("/TYPE=") >= 0) address = new TypedAddress();
						else                              address = new MailAddress();
						address.setAddressString(value);
						if(address.hasAddress()) this.from = address;
					}
				}
				else if(name == "To") {
					String value = header.getValue();
					if(value != null && value.length() > 0) {
						PeerAddress address;
						if(value.indexOf("/TYPE=") >= 0) address = new TypedAddress();
						else                              address = new MailAddress();
						address.setAddressString(value);
						if(address.hasAddress()) {
							// Grows the array by one for each recipient, copying the old entries
							// first. With to = {a, b}, a new c gives {a, b, c}. Over n To lines,
							// 0+1+...+(n-1) elements are copied in total.
							int length = to == null ? 0 : to.length;
							PeerAddress[] array = new PeerAddress[length + 1];
							if(length > 0) System.arraycopy(to, 0, array, 0, length);
							array[length] = address;
							to = array;
						}
					}
				}
				else if(name == "Cc") {
					String value = header.getValue();
					if(value != null && value.length() > 0) {
						PeerAddress address;
						if(value.indexOf("/TYPE=") >= 0) address = new TypedAddress();
						else                              address = new MailAddress();
						address.setAddressString(value);
						if(address.hasAddress()) {
							// Same copy-and-add as To, in a separate array, so the Cc order is
							// kept on its own.
							int length = cc == null ? 0 : cc.length;
							PeerAddress[] array = new PeerAddress[length + 1];
							if(length > 0) System.arraycopy(cc, 0, array, 0, length);
							array[length] = address;
							cc = array;
						}
					}
				}
				else if(name == "Subject") {
					this.subject = header.getValue();
				}
				else if(name == "Message-Class") {
					this.messageClass = header.getValue();
				}
				else if(name == "Message-ID") {
					this.messageID = header.getValue();
				}
				else if(name == "Priority") {
					// Stores whatever int parsePriority returns for the value.
					this.priority = Priority.parsePriority(header.getValue());
				}
				else if(name == "Delivery-Report") {
					this.deliveryReport = BoolCodec.parseBoolean(header.getValue());
				}
				else if(name == "Read-Reply") {
					this.readReply = BoolCodec.parseBoolean(header.getValue());
				}
			}
		}
		return header;
	}

	public final HeaderField buildHeader(final String name) {
		// Each string member returns null when null or empty, so unset fields are skipped.
		if(name == "Transaction-ID") {
			if(this.transactionID == null || this.transactionID.length() <= 0) return null;
			return new HeaderMap(name, this.transactionID);
		}
		if(name == "Date") {
			if(this.date <= 0) return null;
			return new HeaderMap(name, SimpleTime.formatDateTime(this.date));
		}
		if(name == "From") {
			// From is built even when no sender is set, and then the HeaderMap carries a null
			// value instead of the method returning null.
			return new HeaderMap(name, this.from != null ? this.from.toAddressString() : null);
		}
		if(name == "To") {
			// each recipient becomes its own field, chained to the previous one
			HeaderMap header = null;
			// Built from the last recipient back, so the head returned is the first: for to = {a, b, c}
			// the result is a -> b -> c. It is null when there are no recipients.
			for(int index = (to != null) ? to.length - 1 : -1; index >= 0; index--) {
				HeaderField field = new HeaderMap(name, to[index].toAddressString());
				if(header != null) field.setNext(header);
				header = (HeaderMap)field;
			}
			return header;
		}
		if(name == "Cc") {
			// Builds the Cc chain the same way as To: from the last entry back, with the first Cc
			// at the head, and null when cc is null or empty.
			HeaderMap header = null;
			for(int index = (cc != null) ? cc.length - 1 : -1; index >= 0; index--) {
				HeaderField field = new HeaderMap(name, cc[index].toAddressString());
				if(header != null) field.setNext(header);
				header = (HeaderMap)field;
			}
			return header;
		}
		if(name == "Subject") {
			if(this.subject == null || this.subject.length() <= 0) return null;
			return new HeaderMap(name, this.subject);
		}
		if(name == "Message-Class") {
			if(this.messageClass == null || this.messageClass.length() <= 0) return null;
			return new HeaderMap(name, this.messageClass);
		}
		if(name == "Message-ID") {
			if(this.messageID == null || this.messageID.length() <= 0) return null;
			return new HeaderMap(name, this.messageID);
		}
		// Priority, Delivery-Report and Read-Reply are built every time, because they have no
		// unset state.
		if(name == "Priority")
			return new HeaderMap(name, Priority.priorityName(this.priority));
		if(name == "Delivery-Report")
			return new HeaderMap(name, BoolCodec.formatBoolean(this.deliveryReport));
		if(name == "Read-Reply")
			return new HeaderMap(name, BoolCodec.formatBoolean(this.readReply));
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
		// The order is priority, subject, messageClass, date, messageID, readReply,
		// deliveryReport, from, then the counted To and Cc lists. It must match writeExternal
		// exactly.
		super.readExternal(stream);
		this.priority = stream.readInt();
        this.subject = (String) SerialUtil.readSerialized(stream);
        this.messageClass = (String) SerialUtil.readSerialized(stream);
        this.date = stream.readLong();
        this.messageID = (String) SerialUtil.readSerialized(stream);
		this.readReply = stream.readBoolean();
		this.deliveryReport = stream.readBoolean();
        this.from = (PeerAddress) SerialUtil.readSerialized(stream);
		int count = stream.readInt();
		// A count of 0 or less creates no array and leaves the current to in place.
		if(count > 0) {
            this.to = new PeerAddress[count];
			for(int index = 0; index < count; index++)
                this.to[index] = (PeerAddress) SerialUtil.readSerialized(stream);
		}
		count = stream.readInt();
		// Same counted read as To, for the Cc array.
		if(count > 0) {
            this.cc = new PeerAddress[count];
			for(int index = 0; index < count; index++)
                this.cc[index] = (PeerAddress) SerialUtil.readSerialized(stream);
		}
	}

	public final void writeExternal(ObjectOutput stream)
			throws IOException {
		super.writeExternal(stream);
		stream.writeInt(this.priority);
        ObjectWriter.writeObject(stream, this.subject);
        ObjectWriter.writeObject(stream, this.messageClass);
        stream.writeLong(this.date);
        ObjectWriter.writeObject(stream, this.messageID);
		stream.writeBoolean(this.readReply);
		stream.writeBoolean(this.deliveryReport);
        ObjectWriter.writeObject(stream, this.from);

		// A null array is written as count 0, so readExternal knows how many entries follow. For
		// example, to = {a, b} writes 2, then a, then b.
		int count = to == null ? 0 : to.length;
		stream.writeInt(count);
		for(int index = 0; index < count; index++)
            ObjectWriter.writeObject(stream, this.to[index]);

		count = cc == null ? 0 : cc.length;
		stream.writeInt(count);
		for(int index = 0; index < count; index++)
            ObjectWriter.writeObject(stream, this.cc[index]);
	}

	/**
	 * Prints the members that are set, prints the priority and both flags every time, then labels
	 * each recipient by its index, such as To[0] and To[1].
	 */
	public final void dump(PrintWriter out) {
		super.dump(out);
		out.println("MM1RetrieveConfHeader.dump : show parameters !");
		out.println( "\tpriority = " + priority + "");
		if(this.subject != null && this.subject.length() > 0) out.println( "\tsubject = \"" + this.subject +"\"");
		if(this.messageClass != null && this.messageClass.length() > 0) out.println( "\tmessageClass = \"" + this.messageClass +"\"");
		if(this.transactionID != null && this.transactionID.length() > 0) out.println( "\ttransactionID = \"" + this.transactionID +"\"");
		if(this.messageID != null && this.messageID.length() > 0) out.println( "\tmessageID = \"" + this.messageID +"\"");
		if(this.date > 0) out.println( "\tdate = \"" + SimpleTime.formatDateTime(this.date) +"\"");
		out.println( "\treadReply = " + readReply + "");
		out.println( "\tdeliveryReport = " + deliveryReport + "");
		if(this.from != null) this.from.dumpWithName( "From", out);

		int count = to == null ? 0 : to.length;
		for(int index = 0; index < count; index++)
			this.to[index].dumpWithName( "To[" + index +"]", out);
		count = cc == null ? 0 : cc.length;
		for(int index = 0; index < count; index++)
			this.cc[index].dumpWithName( "Cc[" + index +"]", out);
	}
}
