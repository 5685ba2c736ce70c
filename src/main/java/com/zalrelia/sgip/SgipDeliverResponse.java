/*
 * An SGIP message typed DELIVER_RESP. It is built with a sequence number (0 when none is given) or
 * from an existing Packet. It inherits SgipMessage's result-and-reserve body, its serialization
 * and its dump layout. Its own dump only chooses the printed label.
 */
package com.zalrelia.sgip;

import java.io.PrintWriter;

public final class SgipDeliverResponse
    extends SgipMessage
{

    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public SgipDeliverResponse() 
    {
        super(SgipCommandType.DELIVER_RESP, 0); // 初始化 ！
    }

    /**
     * Constructor.
     */
    public SgipDeliverResponse(int sequence) 
    {
        super(SgipCommandType.DELIVER_RESP, sequence);
    }

    /**
     * 构造函数 ！
     */
    public SgipDeliverResponse(Packet packet) 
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
        // The label is the only part that differs from the other response types.
        super.dump("SGIPDeliverResponse", w);
    }

}
