package com.zalrelia.http;

import com.zalrelia.message.MessagePacket;

/*
 * @see MessageWrapper
 */
public final class ExtendedMessageWrapper 
    extends MessageWrapper
{
    
    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public ExtendedMessageWrapper() 
    {
        super();
    }

    /**
     * Constructor.
     */
    public ExtendedMessageWrapper(com.zalrelia.protocol.packet.Packet packet) 
    {
        super(packet);
    }
    

    // ---------------------------------------------------------------------------------------------
    // AbstractWrapper Methods
    // ---------------------------------------------------------------------------------------------
    protected final MessagePacket createPacket() 
    {
        // MessageWrapper's header accessors cast this packet to ExtendedMessage. DefaultPacket
        // must be of that type, or any header get or set throws.
        return new com.zalrelia.message.basic.DefaultPacket();
    }

}
