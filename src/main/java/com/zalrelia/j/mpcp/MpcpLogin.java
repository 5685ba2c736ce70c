/*
 * Carries the engine login packet: it writes its four fields into the packet buffer and reads them
 * back, and it also supports Java externalization and a text dump. Unlike the fixed-width CMPP
 * fields, the SP id is a C string, so the body length varies; a 6-character SP id gives 7 + 16 + 1
 * + 1 = 25 bytes. onDecoded and onEncoded walk the fields in the same order.
 */
package com.zalrelia.j.mpcp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * engine login: SP id, the 16-byte authenticator computed from the sequence, the login type
 * (0 submit, 1 deliver, 2 both) and the version.
 */
public final class MpcpLogin extends MpcpPacket {
    /**
     * sp_id
     */
    public String spId;
    /**
     * authenticator_source
     */
    public byte authenticatorSource[];
    /**
     * login type
     */
    public byte loginType;
    /**
     * version
     */
    public byte version = 18;

    /**
     * default constructor
     */
    public MpcpLogin() {
        // Command id 1 and sequence 0.
        super(1, 0);
    }

    /**
     * specified encoded packet
     *
     * @param encoded : encoded packet wraps in packet buffer
     */
    public MpcpLogin(MpcpPacket encoded) {
        super(encoded);
    }

    public final void finalize() {
        super.finalize();
        spId = null;
        authenticatorSource = null;
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#isValid()
     */
    public final boolean isValid() {
        // The body carries the authenticator without a length, so it must be exactly 16 bytes.
        if (authenticatorSource == null
                || authenticatorSource.length != 16) {
            if (DebugFlags.isEnabled(6473924464345090L)) {
                SimpleLog.newBuffer("MPCPLogin", "isValid")
                        .append("invalid authenticator_source length !")
                        .send();
            }
            return false;
        }
        // Once the authenticator passes, the remaining checks come from MpcpPacket.
        return super.isValid();
    }

    public final void onDecoded() throws ProtocolException {
        // The order here must match onEncoded. The SP id is variable-length, so the authenticator
        // starts at a different offset for each SP id.
        writeCString(spId);
        writeBytes(authenticatorSource);
        writeByte(loginType);
        writeByte(version);
    }

    public final void onEncoded() throws ProtocolException {
        spId = readCString();
        // Exactly 16 bytes are taken here, which is why isValid requires that length on the
        // sending side.
        authenticatorSource = readBytes(16);
        loginType = readByte();
        version = readByte();
    }

    public final void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        ObjectWriter.writeObject(out, spId);
        ObjectWriter.writeObject(out, authenticatorSource);
        out.writeByte(loginType);
        out.writeByte(version);
    }

    public final void readExternal(ObjectInput in) throws IOException {
        // Reads the parent state first, then the fields in the order writeExternal wrote them.
        super.readExternal(in);
        spId = (String) SerialUtil.readSerialized(in);
        authenticatorSource = (byte[]) SerialUtil.readSerialized(in);
        loginType = in.readByte();
        version = in.readByte();
    }

    public final void dump(PrintWriter print) {
        StringBuffer buff = new StringBuffer();
        buff.append("MPCPLogin.dump : show parameters !")
        .append(Constants.NEWLINE);
        buff.append("\tsp_id = \"").append(spId).append("\"")
        .append(Constants.NEWLINE);
        buff.append("\tauthenticator_source = 0x")
        .append(HexFormat.formatBytes(authenticatorSource))
        .append(Constants.NEWLINE);
        buff.append("\tlogin_type = ").append(loginType)
        .append(Constants.NEWLINE);
        // The default version of 18 prints here as 0x12.
        buff.append("\tversion = 0x")
        .append(HexFormat.formatByte(version))
        .append(Constants.NEWLINE);
        print.print(buff.toString());
    }
}
