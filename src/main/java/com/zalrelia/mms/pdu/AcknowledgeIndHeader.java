/*
 * Header for an acknowledge indication that keeps two fields beyond the base header: the
 * transaction ID and the report-allowed flag. parseHeader lets the base class parse a line and
 * then copies a matching value into one of these fields. buildHeader turns the fields back into
 * header entries. readExternal and writeExternal serialize them in one fixed order.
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

public final class AcknowledgeIndHeader extends MmsPdu {

    private boolean reportAllowed;

    public AcknowledgeIndHeader() {
        super("m-acknowledge-ind");
        // Defaults to true, so a message without a Report-Allowed header reads as allowed, and
        // buildHeader then leaves the header out.
        reportAllowed = true;
    }

    public final HeaderField parseHeader(String headerName) {
        HeaderField h = super.parseHeader(headerName);
        if (h == null) return h;
        String hname = h.getName();
        if (hname == null || hname.length() <= 0) return h;
        if (hname == "Transaction-ID") {
            transactionID = h.getValue();
        } else if (hname == "Report-Allowed") {
            // Anything other than a case-insensitive Yes, including a missing value, clears the
            // flag.
            reportAllowed = BoolCodec.parseBoolean(h.getValue());
        }
        return h;
    }

    public final HeaderField buildHeader(String headerName) {
        HeaderField h;
        if (headerName == "Transaction-ID") {
            // A null return here and below means the header is left out of the output.
            if (transactionID == null) return null;
            if (transactionID.length() <= 0) return null;
            h = new HeaderMap(headerName, transactionID);
        } else if (headerName == "Report-Allowed") {
            // only written when it differs from the default
            if (reportAllowed) return null;
            h = new HeaderMap(headerName, BoolCodec.formatBoolean(reportAllowed));
        } else {
            h = super.buildHeader(headerName);
            // Other headers come from the base class; a result that is not a HeaderMap is rebuilt
            // as one from its header string, so this branch also hands back a HeaderMap.
            if (!(h instanceof HeaderMap)) {
                String s = h.toHeaderString();
                h = new HeaderMap();
                ((HeaderMap) h).setHeaderString(s);
            }
        }
        return h;
    }

    public final void readExternal(ObjectInput input) throws IOException {
        // The order is base state, then flag, then transaction ID; it must match writeExternal
        // exactly or every later read is out of step.
        super.readExternal(input);
        reportAllowed = input.readBoolean();
        transactionID = (String) SerialUtil.readSerialized(input);
    }

    public final void writeExternal(ObjectOutput entry) throws IOException {
        super.writeExternal(entry);
        entry.writeBoolean(reportAllowed);
        ObjectWriter.write(entry, transactionID);
    }

    public final void dump(PrintWriter writer) {
        super.dump(writer);
        writer.println("MM1AcknowledgeIndHeader.dump : show parameters !");
        writer.println("\treportAllowed = " + reportAllowed);
        if (transactionID != null && transactionID.length() > 0) {
            writer.println("\ttransactionID = \"" + transactionID + "\"");
        }
    }
}
