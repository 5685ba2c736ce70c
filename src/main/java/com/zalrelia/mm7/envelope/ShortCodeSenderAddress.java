/*
 * A SenderAddress whose address is written as a ShortCode child of the SenderAddress node and read
 * back from that child.
 */
package com.zalrelia.mm7.envelope;

import com.zalrelia.Constants;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.mm7.SenderAddress;

import java.io.PrintWriter;

public final class ShortCodeSenderAddress extends SenderAddress {

    public ShortCodeSenderAddress() {
        super();
    }

    public final ConfigNode toNode() {
        ConfigNode node = super.toNode();

        // ShortCode
        node.addElement("ShortCode", getAddress());

        return node;
    }

    public final boolean fromNode(ConfigNode node) {
        if (!super.fromNode(node)) {
            return false;
        }

        // ShortCode
        String value = node.getString("\\"
                + "ShortCode", null);
        // A missing ShortCode child sets the address to null, replacing any earlier value.
        setAddress(value);

        return true;
    }

    public final void dump(PrintWriter out) {
        super.dump(out);

        StringBuffer buffer = new StringBuffer();

        // Adds a ShortCode line after the base dump; a null address prints as "null".
        buffer.append("\t")
                .append("ShortCode")
                .append(" = ")
                .append('"')
                .append(getAddress())
                .append('"')
                .append(Constants.LINE_SEPARATOR);

        out.print(buffer.toString());
    }
}
