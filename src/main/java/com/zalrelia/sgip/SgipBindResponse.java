/*
 * An SGIP message typed BIND_RESP. The constructors fix the command code and take a sequence
 * number (0 when none is given), or build from an existing Packet. Body encoding, decoding and
 * serialization come from SgipMessage. dump only supplies the label that SgipMessage's shared dump
 * prints.
 */
package com.zalrelia.sgip;

import java.io.PrintWriter;

public final class SgipBindResponse
    extends SgipMessage
{
    
    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public SgipBindResponse() 
    {
        super(SgipCommandType.BIND_RESP, 0);    // 初始化 ！
    }
    
    /**
     * Constructor.
     */
    public SgipBindResponse(int sequence) 
    {
        super(SgipCommandType.BIND_RESP, sequence);
    }
    
    /**
     * Constructor.
     */
    public SgipBindResponse(Packet packet) 
    {
        super(packet);
    }
    
    
    // ---------------------------------------------------------------------------------------------
    // Override Methods
    // ---------------------------------------------------------------------------------------------
    /*
     * @see Packet#dump(java.io.PrintWriter)
     */
    public final void dump(PrintWriter w) 
    {
        // Only the label differs between response types; the printed field layout is
        // SgipMessage's.
        super.dump("SGIPBindResponse", w);
    }
    
}
