package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/**
 * SMPP ProtocolData Unit.
 */
public final class CancelSmResponse extends SmppResponse {
	/**
	 * Builds a cancel_sm_resp with sequence 0; response ids carry the top bit, so 0x80000008
	 * answers cancel_sm 8.
	 */
	public CancelSmResponse() {
		// cancel_sm_resp command id
		super(0x80000008, 0);
	}

	/**
	 * The count is passed on as the response sequence.
	 */
	public CancelSmResponse(int count) {
		super(0x80000008, count);
	}

	public CancelSmResponse(Pdu aPdu) {
		super(aPdu);
	}

	/**
	 * Prints the parameters and the header to the writer.
     * @param writer target writer
     */
    public final void dump(PrintWriter writer) {
	    writer.println("SMPPCancelSMResponse.dump : no parameters !");
	    dumpHeader(writer);
    }
}
