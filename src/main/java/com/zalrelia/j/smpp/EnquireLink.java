package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/** SMPP ProtocolData Unit. */
public final class EnquireLink extends Pdu {

	/**
	 * enquire_link uses command id 0x15 and has no body, so pack and unpack do nothing.
	 */
	public EnquireLink() {
		// enquire_link command id
		super(0x15, 0);
	}

	public EnquireLink(int seq) {
		super(0x15, seq);
	}

	public EnquireLink(Pdu aPdu) {
		super(aPdu);
	}

	/**
	 * Unpack received ProtocolData Unit.
	 */
	public final void unpack() {
	}

	/**
	 * Pack ProtocolData Unit.
	 */
	public final void pack() {
	}

	/**
	 * Prints the parameters and the header to the writer.
     * @param writer target writer
     */
    public final void dump(PrintWriter writer) {
	    // There are no body fields, so only the header is dumped.
	    writer.println("SMPPEnquireLink.dump : no parameters !");
	    dumpHeader(writer);
    }

}
