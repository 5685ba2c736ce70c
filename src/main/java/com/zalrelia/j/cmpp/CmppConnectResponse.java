/*
 * Gives a connect reply a fixed body layout: an int status, a 16-byte authenticator and a one-byte
 * version. encodeBody and decodeBody handle these fields in the same order, and the rest of the
 * behaviour comes from CmppConnectResponse2.
 */
package com.zalrelia.j.cmpp;

import com.zalrelia.packet.ProtocolException;

import java.io.PrintWriter;

public final class CmppConnectResponse extends CmppConnectResponse2 {
    public CmppConnectResponse() {
        super(0);
    }

    public CmppConnectResponse(final int sequenceId) {
        super(sequenceId);
    }

    public CmppConnectResponse(final CmppMessage cmppMessage) {
        super(cmppMessage);
    }

    @Override
    public final void encodeBody() throws ProtocolException {
        this.writeInt(this.status);
        // decodeBody always reads exactly 16 bytes here, so the version byte only lines up if the
        // encoded array is 16 bytes long.
        this.writeBytes(this.authenticatorIsmg);
        this.writeByte(this.version);
    }

    @Override
    public final void decodeBody() throws ProtocolException {
        this.status = this.readInt();
        this.authenticatorIsmg = this.readBytes(16);
        this.version = this.readByte();
    }

    @Override
    public final void dump(final PrintWriter printWriter) {
        // Labels the dump "CMPP3ConnectResponse" and leaves the formatting to dumpNamed.
        this.dumpNamed("CMPP3ConnectResponse", printWriter);
    }
}
