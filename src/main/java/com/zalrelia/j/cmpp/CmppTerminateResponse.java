/*
 * Builds the terminate reply, which uses command id -2147483646 (0x80000002) and has an empty
 * body. Only the header set through the superclass carries information.
 */
package com.zalrelia.j.cmpp;

import java.io.PrintWriter;

public final class CmppTerminateResponse
extends CmppMessage
{
    public CmppTerminateResponse() {
        // The no-argument form uses sequence 0, and the int form takes the sequence id to answer
        // with.
        super(-2147483646, 0);
    }
    
    public CmppTerminateResponse(final int sequenceId) {
        super(-2147483646, sequenceId);
    }
    
    public CmppTerminateResponse(final CmppMessage cmppMessage) {
        super(cmppMessage);
    }
    
    public final void encodeBody() {
    }
    
    public final void decodeBody() {
    }
    
    public final void dump(final PrintWriter printWriter) {
        printWriter.println("CMPPTerminateResponse.dump : no parameters !");
    }
}
