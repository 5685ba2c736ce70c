/*
 * Carries a reply deadline string and a reply charging size as attributes of a ReplyCharging node,
 * and through externalization and a text dump. toNode writes each attribute only when set, and
 * fromNode reads them back with null and 0 as defaults. writeExternal and readExternal keep the
 * size before the deadline.
 */
package com.zalrelia.m.mm7;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class ReplyCharging extends BaseSoapMessage {

    private String
            replyDeadline;
    /**
     * Zero means unset: it is not written as an attribute, and on reading it cannot be told apart
     * from a missing one.
     */
    private int
            replyChargingSize;

    public ReplyCharging() {
        super("ReplyCharging");
    }

    public final void finalize() {
        super.finalize();

        replyDeadline = null;
    }

    public final ConfigNode toNode() {
        ConfigNode node = super.toNode();

        // ReplyCharging
        // A null deadline omits the attribute.
        if (replyDeadline != null) {
            node.setAttribute(
                    "replyDeadline",
                    replyDeadline);
        }
        // Zero and negative sizes are omitted, so a size of -5 reads back through fromNode as 0.
        if (replyChargingSize > 0) {
            node.setAttribute(
                    "replyChargingSize",
                    Integer.toString(replyChargingSize));
        }
        return node;
    }

    public final boolean fromNode(ConfigNode node) {
        if (!super.fromNode(node)) {
            return false;
        }

        replyDeadline = node.getString("\\.replyDeadline", null);
        replyChargingSize = node.getInt("\\.replyChargingSize", 0);

        return true;
    }

    public final void writeExternal(ObjectOutput out)
            throws IOException {
        super.writeExternal(out);

        // The size must stay before the deadline here and in readExternal, or each field would be
        // read from the other's data.
        out.writeInt(replyChargingSize);
        ObjectWriter.writeSerialized(out, replyDeadline);
    }

    public final void readExternal(ObjectInput in)
            throws IOException {
        super.readExternal(in);

        replyChargingSize = in.readInt();
        replyDeadline = (String)
                SerialUtil.readSerialized(in);
    }

    public final void dump(PrintWriter out) {
        super.dump(out);

        StringBuffer buffer = new StringBuffer();

        // A null deadline prints as "null" inside the quotes, since StringBuffer appends null that
        // way.
        buffer.append("\t")
                .append("deadline")
                .append(" = ")
                .append('"')
                .append(replyDeadline)
                .append('"')
                .append(Constants.LINE_SEPARATOR);
        buffer.append("\t")
                .append("chargingSize")
                .append(" = ")
                .append('"')
                .append(replyChargingSize)
                .append('"')
                .append(Constants.LINE_SEPARATOR);

        out.print(buffer.toString());
    }
}
