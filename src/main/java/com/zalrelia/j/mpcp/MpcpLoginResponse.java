/*
 * Login response packet, command 0x80000001, whose body is a 16-byte authenticator followed by a
 * one-byte version. onDecoded writes the two fields into the packet buffer and onEncoded reads
 * them back in the same order. isValid insists on exactly 16 authenticator bytes before
 * MpcpPacket's command check.
 */
package com.zalrelia.j.mpcp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.PrintWriter;

/**
 * engine login response
 */
public final class MpcpLoginResponse extends MpcpPacket {
    /**
     * version
     */
    public byte version = 18;
    /**
     * authenticator_sp
     */
    public byte authenticatorSp[];

    /**
     * default constructor
     */
    public MpcpLoginResponse() {
        // -2147483647 is 0x80000001, login id 1 with the high bit set, so MpcpPacket.isValid
        // accepts it as a response.
        super(-2147483647, 0);
    }

    /**
     * default constructor
     * 
     * @param status : MPCP status value
     */
    public MpcpLoginResponse(int status) {
        super(-2147483647, status);
    }

    /**
     * specified encoded packet 
     * 
     * @param encoded : encoded packet wraps in packet buffer
     */
    public MpcpLoginResponse(MpcpPacket encoded) {
        super(encoded);
    }

    public final void finalize() {
        super.finalize();
        authenticatorSp = null;
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#isValid()
     */
    public final boolean isValid() {
        // A missing array fails just as a wrong length does, e.g. 20 bytes.
        if (authenticatorSp == null 
                || authenticatorSp.length != 16) {
            if (DebugFlags.isEnabled(6473924464345090L)) {
                SimpleLog.newBuffer("MPCPLoginResponse", "isValid")
                        .append("invalid authenticator_sp length !")
                        .send();
            }
            return false;
        }
        return super.isValid();
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#onDecoded()
     */
    public final void onDecoded() throws ProtocolException {
        // Authenticator before version: the reader below takes a fixed 16 bytes first, so swapping
        // these would misread both fields.
        writeBytes(authenticatorSp);
        writeByte(version);
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#onEncoded()
     */
    public final void onEncoded() throws ProtocolException {
        // The length is fixed rather than read from the packet; version keeps its default of 18
        // only until a packet is read.
        authenticatorSp = readBytes(16);
        version = readByte();
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#dump(java.io.PrintWriter)
     */
    public final void dump(PrintWriter print) {
        StringBuffer buff = new StringBuffer();
        buff.append("MPCPLoginResponse.dump : show parameters !")
        .append(Constants.NEWLINE);
        buff.append("\tauthenticator_sp = 0x")
        .append(HexFormat.formatBytes(authenticatorSp))
        .append(Constants.NEWLINE);
        buff.append("\tversion = 0x")
        .append(HexFormat.formatByte(version))
        .append(Constants.NEWLINE);
        print.print(buff.toString());
    }
}
