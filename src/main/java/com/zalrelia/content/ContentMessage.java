package com.zalrelia.content;

import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.mm7.provision.TextPacket;
import com.zalrelia.http.packet.Packet;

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
    protected final SoapEnvelopeBase createEnvelope() 
    {
        // The inherited getBodyText and setBody cast the packet to ContentPacket, so TextPacket must
        // be a ContentPacket or both calls throw ClassCastException.
        return new TextPacket();
    }

}
