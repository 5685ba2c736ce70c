/*
 * Header for a delivery indication that carries a status, a message ID, a date and a list of
 * recipient addresses. parseHeader lets the base class parse each line and then fills these
 * fields, adding one address for each To line. buildHeader turns the fields back into header
 * entries and returns all recipients as one linked chain. readExternal and writeExternal store the
 * same fields in one fixed order, and dump prints only the fields that are set.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.SimpleTime;
import com.zalrelia.header.HeaderField;
import com.zalrelia.header.HeaderMap;
import com.zalrelia.address.MailAddress;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.address.TypedAddress;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class DeliveryIndHeader extends MmsPdu {

    public String status;
    public String messageId;
    /**
     * Grows by one slot for each parsed To header; null means there are no recipients.
     */
    public PeerAddress[] recipients;
    /**
     * Milliseconds from SimpleTime; 0 or less means unset, which suppresses the Date header and
     * its dump line.
     */
    private long date;

    public DeliveryIndHeader() {
        super("m-delivery-ind");
    }

    public final void finalize() {
        super.finalize();
        messageId = null;
        recipients = null;
    }

    public final HeaderField parseHeader(String headerName) {
        HeaderField h = super.parseHeader(headerName);
        if (h == null) return h;
        String hname = h.getName();
        if (hname == null || hname.length() <= 0) return h;
        if (hname == "Date") {
            String s = h.getValue();
            if (s != null && s.length() > 0) {
                SimpleTime t = new SimpleTime();
                // The text is parsed as a standard time string and stored as milliseconds.
                t.setStandardTime(h.getValue());
                date = t.getTimeMillis();
            }
        } else if (hname == "To") {
            String s = h.getValue();
            if (s != null && s.length() > 0) {
                PeerAddress a;
                // A value containing /TYPE= is read as a typed address; any other value is read as
                // a mail address.
                if (s.indexOf("/TYPE=") >= 0) {
                    a = new TypedAddress();
                } else {
                    a = new MailAddress();
                }
                a.setAddressString(s);
                // An address that parses to nothing is dropped rather than stored.
                if (a.hasAddress()) {
                    int j = recipients != null ? recipients.length : 0;
                    // On each add the array is copied into one that is a slot longer, e.g. a third
                    // To line turns a 2-slot array into a 3-slot one with the new address at index
                    // 2.
                    PeerAddress[] p = new PeerAddress[j + 1];
                    if (j > 0) {
                        System.arraycopy(recipients, 0, p, 0, j);
                    }
                    p[j] = a;
                    recipients = p;
                }
            }
        } else if (hname == "Status") {
            status = h.getValue();
        } else if (hname == "Message-ID") {
            messageId = h.getValue();
        }
        return h;
    }

    public final HeaderField buildHeader(String headerName) {
        HeaderField h = null;
        if (headerName == "Date") {
            if (date <= 0L) return null;
            h = new HeaderMap(headerName, SimpleTime.formatDateTime(date));
        } else if (headerName == "To") {
            // each recipient header is chained to the one built before it
            HeaderMap last = null;
            for (int i = (recipients != null) ? recipients.length - 1 : -1; i >= 0; i--) {
                HeaderField p = new HeaderMap(headerName, recipients[i].toAddressString());
                if (last != null) {
                    p.setNext(last);
                }
                last = (HeaderMap) p;
            }
            // Built from the last recipient back, so the result is the first recipient and the chain
            // keeps the array order. With no recipients the result is null.
            h = last;
        } else if (headerName == "Status") {
            if (status == null || status.length() <= 0) return null;
            h = new HeaderMap(headerName, status);
        } else if (headerName == "Message-ID") {
            if (messageId == null || messageId.length() <= 0) return null;
            h = new HeaderMap(headerName, messageId);
        } else {
            h = super.buildHeader(headerName);
            if (!(h instanceof HeaderMap)) {
                String s = h.toHeaderString();
                h = new HeaderMap();
                ((HeaderMap) h).setHeaderString(s);
            }
        }
        return h;
    }

    public final void readExternal(ObjectInput entry) throws IOException {
        super.readExternal(entry);
        // Fields are read in the order writeExternal writes them: status, date, message ID,
        // recipient count, then each recipient.
        status = (String) SerialUtil.readSerialized(entry);
        date = entry.readLong();
        messageId = (String) SerialUtil.readSerialized(entry);
        int j = entry.readInt();
        // A count of zero or less leaves recipients as it was rather than clearing it.
        if (j > 0) {
            recipients = new PeerAddress[j];
            for (int i = 0; i < j; i++) {
                recipients[i] = (PeerAddress) SerialUtil.readSerialized(entry);
            }
        }
        return;
    }

    public final void writeExternal(ObjectOutput entry) throws IOException {
        super.writeExternal(entry);
        ObjectWriter.write(entry, status);
        entry.writeLong(date);
        ObjectWriter.write(entry, messageId);
        int n = recipients != null ? recipients.length : 0;
        // The count is written even when it is zero, so readExternal always finds it in its place.
        entry.writeInt(n);
        for (int i = 0; i < n; i++) {
            ObjectWriter.write(entry, recipients[i]);
        }
    }

    public final void dump(PrintWriter writer) {
        super.dump(writer);
        writer.println("MM1DeliveryIndHeader.dump : show parameters !");
        if (status != null && status.length() > 0) {
            writer.println("\tstatus = \"" + status + "\"");
        }
        if (messageId != null && messageId.length() > 0) {
            writer.println("\tmessageID = \"" + messageId + "\"");
        }
        if (date > 0L) {
            writer.println("\tdate = \"" + SimpleTime.formatDateTime(date) + "\"");
        }
        int n = recipients != null ? recipients.length : 0;
        for (int i = 0; i < n; i++) {
            // Each recipient prints under an indexed label such as To[0].
            recipients[i].dumpWithName("To[" + i + "]", writer);
        }
    }
}
