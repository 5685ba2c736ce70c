package com.zalrelia.j.mpcp;

import java.io.PrintWriter;

/**
 * logout response
 */
public final class MpcpLogoutResponse extends MpcpPacket {
    /**
     * default constructor
     */
    public MpcpLogoutResponse() {
        // -2147483646 is 0x80000002, which is logout (2) with the response bit set.
        super(-2147483646, 0);
    }

    /**
     * default constructor
     * 
     * @param status : MPCP status value
     */
    public MpcpLogoutResponse(int status) {
        // The status may be any MPCP status code. MpcpStatus names the known ones.
        super(-2147483646, status);
    }

    /**
     * specified encoded packet 
     * 
     * @param encoded : encoded packet wraps in packet buffer
     */
    public MpcpLogoutResponse(MpcpPacket encoded) {
        // Takes its header and buffer from an already decoded packet.
        super(encoded);
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#onDecoded()
     */
    public final void onDecoded() {
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#onEncoded()
     */
    public final void onEncoded() {
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#dump(java.io.PrintWriter)
     */
    public final void dump(PrintWriter print) {
        print.println("MPCPLogoutResponse.dump : no parameters !");
    }
}
