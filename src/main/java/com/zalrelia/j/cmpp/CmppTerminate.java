/*
 * Builds the terminate command, which uses command id 2 and carries no body. encodeBody and
 * decodeBody therefore read and write nothing.
 */
package com.zalrelia.j.cmpp;

import java.io.PrintWriter;

public final class CmppTerminate
extends CmppMessage
{
    /**
     * The no-argument form uses sequence 0.
     */
    public CmppTerminate() {
        super(2, 0);
    }
    
    public CmppTerminate(final CmppMessage cmppMessage) {
        super(cmppMessage);
    }
    
    public final void encodeBody() {
    }
    
    public final void decodeBody() {
    }
    
    public final void dump(final PrintWriter printWriter) {
        printWriter.println("CMPPTerminate.dump : no parameters !");
    }
}
