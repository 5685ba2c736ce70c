/*
 * Holds a list of recipient numbers and converts it to and from a ConfigNode tree, Java
 * externalization and a text dump. Unlike RecipientAddresses, toNode writes each address as a
 * Number element straight under this node with no To wrapper. fromNode reads only Number children
 * back, as plain PeerAddress objects. writeExternal and readExternal write and read a count
 * followed by each address in that order.
 */
package com.zalrelia.m.mm7;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public final class RecipientNumbers extends BaseSoapMessage {

    /**
     * Recipient addresses in insertion order; any PeerAddress subtype is written only as its
     * address text.
     */
    private Vector addresses;

    public RecipientNumbers() {
        super("Recipient");

        addresses = new Vector();
    }

    /**
     * Leaves the list null, so any later call on this object throws NullPointerException.
     */
    public final void finalize() {
        super.finalize();

        addresses.removeAllElements();
        addresses = null;
    }

    public final int getCount() {
        return addresses.size();
    }

    public final PeerAddress getAddress(int index) {
        return (PeerAddress) addresses.elementAt(index);
    }

    public final void addAddress(PeerAddress address) {
        addresses.addElement(address);
    }

    public final ConfigNode toNode() {
        ConfigNode node = super.toNode();

        Enumeration
                enumeration = addresses.elements();
        while (enumeration.hasMoreElements()) {
            PeerAddress address
                    = ((PeerAddress) enumeration.nextElement());
            // Only getAddress is written, so a subtype such as RFC2822Address comes back from
            // fromNode as a plain PeerAddress.
            node.addElement("Number", address.getAddress());
        }

        return node;
    }

    public final boolean fromNode(ConfigNode node) {
        if (!super.fromNode(node)) {
            return false;
        }
        // Numbers are appended to the current list, not replacing it.
        Vector recipients = node
                .getChildren("Number");
        for (int i = 0; i < recipients.size(); ++i) {
            ConfigNode item = (ConfigNode) recipients
                    .elementAt(i);
            String name = item.getName();
            if (name == null || name.length() <= 0) {
                continue;
            }
            String recipient = item.getText();
            // Number elements with null or empty text are skipped.
            if (recipient != null && recipient.length() > 0) {
                PeerAddress address
                        = new PeerAddress();
                address.setAddress(recipient);
                addresses.addElement(address);
            }
        }

        return true;
    }

    public final void writeExternal(ObjectOutput out)
            throws IOException {
        super.writeExternal(out);

        out.writeInt(addresses.size());
        Enumeration
                enumeration = addresses.elements();
        while (enumeration.hasMoreElements()) {
            ObjectWriter.writeSerialized(out, enumeration.nextElement());
        }
    }

    public final void readExternal(ObjectInput in)
            throws IOException {
        super.readExternal(in);

        // Reads exactly the count written by writeExternal, appending each address.
        int size = in.readInt();
        for (int i = 0; i < size; ++i) {
            PeerAddress address
                    = (PeerAddress) SerialUtil.readSerialized(in);
            addresses.addElement(address);
        }
    }

    public final void dump(PrintWriter out) {
        super.dump(out);

        StringBuffer buffer = new StringBuffer();

        // Each line reads as a tab then address[0] = "..." with the index in brackets.
        for (int i = 0; i < addresses.size(); ++i) {
            PeerAddress address
                    = (PeerAddress) addresses.elementAt(i);
            buffer.append("\t")
                    .append("address")
                    .append('[').append(i).append(']')
                    .append(" = ")
                    .append('"')
                    .append(address.getAddress())
                    .append('"')
                    .append(Constants.LINE_SEPARATOR);
        }

        out.print(buffer.toString());
    }

}
