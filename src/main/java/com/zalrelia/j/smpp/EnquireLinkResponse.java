package com.zalrelia.j.smpp;

import java.io.PrintWriter;

/**
 * This is a placeholder except that it provides an easily detectable entity 
 * reached when an enquire_link_resp PDU has been received.
 * Since the enquire_link command has no parameters, its response does not 
 * have any either.
 *
 * @see Pdu
 */
public final class EnquireLinkResponse extends Pdu {

    /**
     * Creates an enquire_link_resp command ID-stamped PDU with a 
     * default sequence number.
     */
    public EnquireLinkResponse() { super(-2147483627, 0); }

    /**
     * Create an enquire_link_resp with a known sequence number.
     */
    public EnquireLinkResponse(int seq) { super(-2147483627, seq); }

    /**
     * Creates the response from a previously-read Pdu header.
     *
     * @param core The Pdu header currently read.
     */
    public EnquireLinkResponse(Pdu core) { super(core); }

    /*
     * There is no body to the enquire_link_resp.
     */
    public final void pack() {}

    /*
     * There is no body to the enquire_link_resp.
     */
    public final void unpack() {}


    /**
     * Displays the content of the PDU.
     *
     * @param os The PrintWriter subclass where you send your dump
     */
    public final void dump(PrintWriter os) {
        // The body is empty, so a single marker line stands in for the parameter list that other
        // PDU dumps print before their header.
        os.println("SMPPEnquireLinkResponse.dump : no parameters !");
        // The header is printed last, matching the other PDU dumps: own content first, then the
        // header.
        dumpHeader(os);
    }

}
