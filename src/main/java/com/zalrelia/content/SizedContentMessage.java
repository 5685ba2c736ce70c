/*
 * A final BaseContentWrapper whose createEnvelope returns a new TextPacket in place of the
 * parent's ContentPacket. Its three constructors pass their arguments unchanged to the matching
 * BaseContentWrapper constructors. Because the class is final, this envelope choice cannot be
 * changed by a further subclass.
 */
package com.zalrelia.content;

import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.mm7.provision.TextPacket;
import com.zalrelia.http.packet.Packet;

/*
 * @see BaseContentWrapper
 */
public final class SizedContentMessage
    extends BaseContentWrapper
{
    
    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    public SizedContentMessage() 
    {
        super();
    }
    
    /**
     * 构造函数
     */
    public SizedContentMessage(int maxSize) 
    {
        super(maxSize);
    }
    
    
    /**
     * 构造函数
     */
    public SizedContentMessage(Packet packet) 
    {
        super(packet);
    }
    
    
    // ---------------------------------------------------------------------------------------------
    // Override Methods
    // ---------------------------------------------------------------------------------------------
    /*
     * @see com.zalrelia.protocol.core.AbstractWrapper#createPacket()
     */
    protected final SoapEnvelopeBase createEnvelope() 
    {
        
        // Each call builds a new TextPacket; nothing is cached here, so two calls give two
        // distinct envelopes.
        return new TextPacket();
    }
    
}
