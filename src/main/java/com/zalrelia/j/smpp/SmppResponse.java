package com.zalrelia.j.smpp;

import com.zalrelia.packet.ProtocolException;

/**
 * SMPP ProtocolData Unit.
 */
public class SmppResponse extends Pdu {

    /** Creates a new instance. */
	public SmppResponse(int cmdId, int sequence) {
		// cmdId is the SMPP command id, e.g. 0x80000008 for cancel_sm_resp; sequence is the
		// sequence number.
		super(cmdId, sequence);
	}

	/** Creates a new instance. */
	public SmppResponse(Pdu aPdu) {
		super(aPdu);
	}

	/**
	 * Pack ProtocolData Unit.
	 */
	public void pack() throws ProtocolException {

	}

	public void unpack() throws ProtocolException {

	}
}
