package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/**
 * This is the replace_sm_resp PDU under the SmppResponse profile : 
 * <UL>
 * <LI> Pdu Header
 * <LI> marshalling inherited from SmppResponse
 * <LI> Content dump in plain text
 * </UL>
 * 
 * There are no parameters associated with the replace_sm_resp.
 */
public final class ReplaceSmResponse extends SmppResponse {

    /**
     * Creates a replace_sm_resp command ID-stamped ReplaceSmResponse with a
     * default sequence number.
     */
    public ReplaceSmResponse() { super(-2147483641, 0); }

    /**
     * Creates a replace_sm_resp command ID-stamped ReplaceSmResponse with
     * a provided sequence number.
     */
    public ReplaceSmResponse(int seq) { super(-2147483641, seq); }

    /**
     * Creates a ReplaceSmResponse from a previously-read Pdu header.
     */
    public ReplaceSmResponse(Pdu core) { super(core); }

    /**
     * Displays the Pdu on the given PrintWriter. The parent frame
     * dumps itself afterwards.
     *
     * @param os A PrintWriter to dump on
     */
    public final void dump(PrintWriter os) {
        // This response has no parameters, so only a marker line comes before the header.
        os.println("SMPPReplaceSMResponse.dump : no parameters !");
        // Header fields such as the sequence number are still printed for a body-less response.
        dumpHeader(os);
    }

}
