package com.zalrelia.http;

import com.zalrelia.message.MessagePacket;

/**
 * Extends HttpRequest, not MessageWrapper, so the header accessors of MessageWrapper are not
 * available on this wrapper.
 */
public final class BasicMessageWrapper
    extends HttpRequest
{
    
    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public BasicMessageWrapper() 
    {
        super();
    }

    /**
     * Constructor.
     */
    public BasicMessageWrapper(com.zalrelia.protocol.packet.Packet packet) 
    {
        super(packet);
    }    

    // ---------------------------------------------------------------------------------------------
    // AbstractWrapper Methods
    // ---------------------------------------------------------------------------------------------
    /**
     * 创建消息 ！
     */
    protected final MessagePacket createPacket() 
    {
        // Builds a fresh DefaultPacket on each call. The method is final, so the packet type is
        // fixed for this wrapper.
        return new com.zalrelia.message.basic.DefaultPacket();
    }

}
