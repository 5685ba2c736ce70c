package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/** SMPP ProtocolData Unit. */
public final class DeliverSmResponse extends MessageResponse {

	/**
	 * deliver_sm_resp is deliver_sm id 5 with the top bit set, and starts with sequence 0.
	 */
	public DeliverSmResponse() {
		// deliver_sm_resp command id
		super(0x80000005, 0);
	}

	/**
	 * The count is passed on as the response sequence.
	 */
	public DeliverSmResponse(int count) {
		super(0x80000005, count);
	}

	public DeliverSmResponse(Pdu aPdu) {
		super(aPdu);
	}

	/** Prints the parameters to the writer. */
    public final void dump(PrintWriter writer) {
	    super.dumpParameters("SMPPDeliverSMResponse", writer);
    }
}
