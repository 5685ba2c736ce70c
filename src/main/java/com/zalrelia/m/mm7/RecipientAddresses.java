/*
 * Holds a list of recipient addresses and moves it between a ConfigNode tree, Java externalization
 * and a text dump. toNode writes the list under a To child, RFC2822Address entries as
 * RFC2822Address elements and every other address as a Number element. fromNode reads them back,
 * rebuilding RFC2822Address for elements of that name and PeerAddress for all others.
 * writeExternal and readExternal store a count followed by each address; they must match each
 * other's order and come after the base class fields.
 */
package com.zalrelia.m.mm7;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.address.RFC2822Address;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public final class RecipientAddresses extends BaseSoapMessage {

    /**
     * Recipients in insertion order; entries are PeerAddress or its subtype RFC2822Address.
     */
    private Vector recipients;

    public RecipientAddresses() {
        super("Recipients");

        recipients = new Vector();
    }

    /**
     * After this the list field is null, so any later call on the object throws
     * NullPointerException.
     */
    public final void finalize() {
        super.finalize();

        recipients.removeAllElements();
        recipients = null;
    }

    public final int getCount() {
        return recipients.size();
    }

    public final PeerAddress getRecipient(int index) {
        return (PeerAddress) recipients.elementAt(index);
    }

    public final void addRecipient(PeerAddress recipient) {
        recipients.addElement(recipient);
    }

    public final ConfigNode toNode() {
        ConfigNode node = super.toNode();

        // To
        ConfigNode
                nodeTo = new ConfigNode(
                "To");

        Enumeration
                enumeration = recipients.elements();
        while (enumeration.hasMoreElements()) {
            PeerAddress address
                    = ((PeerAddress) enumeration.nextElement());

            // RFC2822Address
            if (address instanceof RFC2822Address) {
                ConfigNode nodeRFC2822Address = new ConfigNode(
                        "RFC2822Address");
                // The attribute is written only when true; fromNode defaults a missing attribute
                // to false, so the flag survives a round trip.
                if (((RFC2822Address) address)
                        .isDisplayOnly()) {
                    nodeRFC2822Address
                            .setAttribute("displayOnly",
                                    "true");
                }
                nodeRFC2822Address
                        .setText(((RFC2822Address) address).getAddress());
                nodeTo.addChild(nodeRFC2822Address);
            } else {
                // Number
                nodeTo.addElement("Number",
                        address.getAddress());
            }
        }
        node.addChild(nodeTo);

        return node;
    }

    /**
     * Parsed addresses are appended to any already in the list, so calling this twice duplicates
     * entries.
     */
    public final boolean fromNode(ConfigNode node) {
        if (!super.fromNode(node)) {
            return false;
        }

        ConfigNode nodeTo = node
                .getChild("To");
        Vector addresses = nodeTo.getChildNodes();
        for (int i = 0; i < addresses.size(); ++i) {
            ConfigNode item = (ConfigNode) addresses
                    .elementAt(i);
            String name = item.getName();
            if (name == null || name.length() <= 0) {
                continue;
            }
            String recipient = item.getText();
            // Children with null or empty text are dropped without error, so the count read back
            // can be lower than the number of To children.
            if (recipient != null && recipient.length() > 0) {
                PeerAddress address;

                // RFC2822Address
                if (name.equals("RFC2822Address")) {
                    address = new RFC2822Address();
                    ((RFC2822Address) address)
                            .setDisplayOnly(item
                                            .getBoolean("\\.displayOnly",
                                                    false));
                } else {
                    // Any other element name, such as Number, yields a plain PeerAddress.
                    address = new PeerAddress();
                }
                address.setAddress(recipient);
                recipients.addElement(address);
            }
        }

        return true;
    }

    public final void writeExternal(ObjectOutput out)
            throws IOException {
        super.writeExternal(out);

        // The count goes first so readExternal knows how many objects to read.
        out.writeInt(recipients.size());
        Enumeration
                enumeration = recipients.elements();
        while (enumeration.hasMoreElements()) {
            ObjectWriter.writeSerialized(out, enumeration.nextElement());
        }
    }

    public final void readExternal(ObjectInput in)
            throws IOException {
        super.readExternal(in);

        // Addresses read here are appended, as in fromNode, rather than replacing the list.
        int size = in.readInt();
        for (int i = 0; i < size; ++i) {
            PeerAddress address
                    = (PeerAddress) SerialUtil.readSerialized(in);
            recipients.addElement(address);
        }
    }

    /**
     * Prints one line per address, a tab then e.g. address[0] = "..."; the displayOnly flag is not
     * shown.
     */
    public final void dump(PrintWriter out) {
        super.dump(out);

        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < recipients.size(); ++i) {
            PeerAddress address
                    = (PeerAddress) recipients.elementAt(i);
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
