package com.zalrelia.j.mpcp;

import java.io.PrintWriter;

/**
 * nack response packet
 */
public final class MpcpNackResponse extends MpcpPacket {
    /**
     * default constructor
     */
    public MpcpNackResponse() {
        // Integer.MIN_VALUE is 0x80000000, which is the response bit alone with no request id.
        super(Integer.MIN_VALUE, 0);
    }

    /**
     * specified encoded packet 
     * 
     * @param encoded : the encoded packet wraps in packet buffer
     */
    public MpcpNackResponse(MpcpPacket encoded) {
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
        print.println("MPCPNackResponse.dump : no parameters !");
    }
}
