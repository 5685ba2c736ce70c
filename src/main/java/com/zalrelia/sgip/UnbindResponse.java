package com.zalrelia.sgip;

import java.io.PrintWriter;

/**
 * Defines the PDU of SGIP protocol - Unbind Response.
 */

public final class UnbindResponse extends SgipMessage {

    public UnbindResponse() {
        // Command id 0x80000002 is Unbind's id 2 with the high bit set, so it is negative as an
        // int.
        super(SgipCommandType.UNBIND_RESP, 0);

    }

    /**
     * UnbindResp
     *
     * @param seqNumber
     */
    public UnbindResponse(int seqNumber) {
        super(SgipCommandType.UNBIND_RESP, seqNumber);
    }

    /**
     * decode an UnbindResponse from the given Packet.
     *
     * @param p
     */
    public UnbindResponse(Packet p) {
        super(p);
    }

    /**
     * Left empty because the response has no body fields.
     */
    public final void encodeBody() {
    }

    public final void decodeBody() {
    }

    public final void dump(PrintWriter out) {
        super.dump("SGIPUnbindResponse", out);
    }
}
