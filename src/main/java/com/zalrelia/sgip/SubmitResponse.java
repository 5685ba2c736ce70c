package com.zalrelia.sgip;

import java.io.PrintWriter;

/**
 * Defines the PDU of SGIP protocol - Submit Response.
 */
public final class SubmitResponse extends SgipMessage {

    /**
     * Submit Response
     */
    public SubmitResponse() {
        // Command id 0x80000003 is Submit's id 3 with the high bit set, so it is negative as an
        // int.
        super(SgipCommandType.SUBMIT_RESP, 0);
    }

    /**
     * Submit Response
     *
     * @param seqNumber
     */
    public SubmitResponse(int seqNumber) {
        super(SgipCommandType.SUBMIT_RESP, seqNumber);
    }

    /**
     * decode a SubmitResp from the given Packet.
     *
     * @param p
     */
    public SubmitResponse(Packet p) {
        super(p);
    }

    public final void dump(PrintWriter out) {
        super.dump("SGIPSubmitResponse", out);
    }
}
