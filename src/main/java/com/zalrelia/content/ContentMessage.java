package com.zalrelia.content;

import com.zalrelia.message.MessagePacket;
import com.zalrelia.message.text.content.TextPacket;
import com.zalrelia.protocol.packet.Packet;

/*
 * @see ContentWrapper
 */
public final class ContentMessage
    extends ContentWrapper
{
    
    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public ContentMessage() 
    {
        super();
    }
    
    /**
     * 构造函数
     */
    public ContentMessage(Packet packet) 
    {
        super(packet);
    }
    
    
    // ---------------------------------------------------------------------------------------------
    // Override Methods
    // ---------------------------------------------------------------------------------------------
    /*
     * @see com.zalrelia.protocol.core.AbstractMessage#createPacket()
     */
    protected final MessagePacket createPacket() 
    {
        // The inherited getBody and setBody cast the packet to ContentPacket, so TextPacket must
        // be a ContentPacket or both calls throw ClassCastException.
        return new TextPacket();
    }

}
