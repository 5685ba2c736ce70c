package com.zalrelia.j.mpcp;

import java.io.PrintWriter;

/**
 * logout packet
 */
public final class MpcpLogout extends MpcpPacket {
    /**
     * default constructor
     */
    public MpcpLogout() {
        // Command 2 is logout. A new request carries status 0 and has no body fields.
        super(2, 0);
    }

    /**
     * specified encoded packet 
     * 
     * @param encoded : encoded packet wraps in packet buffer
     */
    public MpcpLogout(MpcpPacket encoded) {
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
        print.println("MPCPLogout.dump : no parameters !");
    }
}
