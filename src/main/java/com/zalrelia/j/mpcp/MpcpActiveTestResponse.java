package com.zalrelia.j.mpcp;

import java.io.PrintWriter;

/**
 * active test response packet
 */
public final class MpcpActiveTestResponse extends MpcpPacket {
    /**
     * default constructor
     */
    public MpcpActiveTestResponse() {
        // -2147483640 is 0x80000008, which is active test (8) with the response bit set.
        super(-2147483640, 0);
    }

    /**
     * default constructor
     * 
     * @param status : MPCP status value
     */
    public MpcpActiveTestResponse(int status) {
        // The status may be any MPCP status code. MpcpStatus names the known ones.
        super(-2147483640, status);
    }

    /**
     * specified encoded packet 
     * 
     * @param encoded : encoded packet wraps in packet buffer
     */
    public MpcpActiveTestResponse(MpcpPacket encoded) {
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
        print.println("MPCPActiveTestResponse.dump : no parameters !");
    }
}
