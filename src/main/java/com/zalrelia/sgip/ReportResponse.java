package com.zalrelia.sgip;

import java.io.PrintWriter;

/**
 * Defines the PDU of SGIP protocol - Report Response.
 */

public final class ReportResponse extends SgipMessage {

    /**
     * Report Response
     */
    public ReportResponse() {
        // Command id 0x80000005 is Report's id 5 with the high bit set, so it is negative as an
        // int.
        super(SgipCommandType.REPORT_RESP, 0);
    }

    /**
     * Report Response
     *
     * @param seqNumber
     */
    public ReportResponse(int seqNumber) {
        super(SgipCommandType.REPORT_RESP, seqNumber);
    }

    /**
     * decode a ReportResponse from the given Packet.
     *
     * @param p
     */
    public ReportResponse(Packet p) {
        super(p);
    }

    public final void dump(PrintWriter out) {
        super.dump("SGIPReportResponse", out);
    }
}
