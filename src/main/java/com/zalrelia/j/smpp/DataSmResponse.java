/*
 * Fixes the command id to data_sm_resp and hands the message_id body and its dump to
 * MessageResponse.
 */
package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/**
 * data_sm_resp: the message_id of the accepted data_sm.
 */
public final class DataSmResponse extends MessageResponse {

	/**
	 * Starts with sequence number 0.
	 */
	public DataSmResponse() {
		super(0x80000103, 0);
	}

	public DataSmResponse(int sequence) {
		super(0x80000103, sequence);
	}

	public DataSmResponse(Pdu aPdu) {
		super(aPdu);
	}

	public final void dump(PrintWriter writer) {
		super.dumpParameters("SMPPDataSMResponse", writer);
	}
}
