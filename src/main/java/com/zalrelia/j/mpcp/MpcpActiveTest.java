package com.zalrelia.j.mpcp;

import java.io.PrintWriter;

/**
 * active test packet
 */
public final class MpcpActiveTest extends MpcpPacket {
    /**
     * default constructor
     */
    public MpcpActiveTest() {
        // Command 8 is active test. A new request carries status 0 and has no body fields.
        super(8, 0);
    }

    /**
     * specified encoded packet 
     * 
     * @param encoded : the encoded packet wraps in packet buffer
     */
    public MpcpActiveTest(MpcpPacket encoded) {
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
        print.println("MPCPActiveTest.dump : no parameters !");
    }
}
