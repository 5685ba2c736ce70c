package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/**
 * This is the generic_nack PDU. It has no body.
 *
 * @see EnquireLinkResponse
 */
public final class GenericNackResponse extends Pdu {

    /**
     * Creates a command ID-stamped GenericNack object with default sequence number.
     */
    public GenericNackResponse() { super(Integer.MIN_VALUE, 0); }

    /**
     * Creates the generic_nack from a previously-read Pdu header.
     *
     * @param core The Pdu header currently read.
     */
    public GenericNackResponse(Pdu core) { super(core); }


    /**
     * There is no body to generic_nack.
     */
    public final void pack() {}

    /**
     * There is no body to generic_nack.
     */
    public final void unpack() {}


    /**
     * Prints a line stating there are no parameters, then the parent's dump.
     *
     * @param os The destination write stream
     */
    public final void dump(PrintWriter os) {
        // With no body to list, only this marker line comes before the header, in the same order
        // as the other PDU dumps.
        os.println("SMPPGenericNackResponse.dump : no parameters !");
        // The header is always dumped, even though the body is empty.
        dumpHeader(os);
    }

}
