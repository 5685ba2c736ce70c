package com.zalrelia.j.mpcp;

import java.io.PrintWriter;

/**
 * engine deliver response
 */
public final class MpcpDeliverResponse extends MpcpPacket {
    /**
     * default constructor
     */
    public MpcpDeliverResponse() {
        // -2147483644 is 0x80000004, which is deliver (4) with the response bit set.
        super(-2147483644, 0);
    }

    /**
     * default constructor
     * 
     * @param status : MPCP status value
     */
    public MpcpDeliverResponse(int status) {
        // The status may be any MPCP status code. MpcpStatus names the known ones.
        super(-2147483644, status);
    }

    /**
     * specified encoded packet 
     * 
     * @param encoded : encoded packet wraps in packet buffer
     */
    public MpcpDeliverResponse(MpcpPacket encoded) {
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
        print.println("MPCPDeliverResponse.dump : no parameters !");
    }
}
