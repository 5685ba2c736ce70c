/*
 * Models the reply to a submit, built with command id -2147483644 (0x80000004). On the wire the
 * body is an 8-byte message id followed by a one-byte result, and decodeBody reads them back in
 * that order. The externalized form instead stores result as a full int after the superclass
 * fields. dump shows the id in hex, in the time-based form from MsgId and with result text from
 * CmppResultCode.
 */
package com.zalrelia.j.cmpp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public class CmppSubmitResponse
        extends CmppMessage {
    public long msgId;
    /**
     * After decodeBody this holds 0 to 255, because it is read as an unsigned byte.
     */
    public int result;

    public CmppSubmitResponse() {
        super(-2147483644, 0);
    }

    public CmppSubmitResponse(final int sequenceId) {
        super(-2147483644, sequenceId);
    }

    public CmppSubmitResponse(final CmppMessage cmppMessage) {
        super(cmppMessage);
    }

    /**
     * The write order must match the read order in decodeBody, otherwise msgId and result would be
     * read from the wrong bytes.
     */
    public void encodeBody() throws ProtocolException {
        this.writeLong(this.msgId);
        this.writeByteValue(this.result);
    }

    public void decodeBody() throws ProtocolException {
        this.msgId = this.readLong();
        this.result = this.readUnsignedByte();
    }

    public void writeExternal(final ObjectOutput objectOutput) throws IOException {
        super.writeExternal(objectOutput);
        objectOutput.writeLong(this.msgId);
        objectOutput.writeInt(this.result);
    }

    /**
     * The read order must match writeExternal: superclass fields first, then the long, then the
     * int.
     */
    public void readExternal(final ObjectInput objectInput) throws IOException {
        super.readExternal(objectInput);
        this.msgId = objectInput.readLong();
        this.result = objectInput.readInt();
    }

    public final void dump(final PrintWriter printWriter) {
        final String commandName = "CMPPSubmitResponse";
        final StringBuffer sb;
        (sb = new StringBuffer()).append(commandName).append(".dump : show parameters !").append(Constants.lineSeparator);
        // The same id appears twice, as raw hex and split into date, time, sequence and counter by
        // MsgId.formatMsgId.
        sb.append("\tmsg_id = 0x").append(HexFormat.toHex(this.msgId)).append(" (").append(MsgId.formatMsgId(this.msgId)).append(")").append(Constants.lineSeparator);
        sb.append("\tresult = ").append(this.result);
        sb.append(" (").append(CmppResultCode.getResultText(this.result)).append(")").append(Constants.lineSeparator);
        printWriter.print(sb.toString());
    }
}
