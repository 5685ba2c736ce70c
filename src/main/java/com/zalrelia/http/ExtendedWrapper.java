package com.zalrelia.http;

import com.zalrelia.message.MessagePacket;
import com.zalrelia.vacsoap.VacEnvelope;

/*
 * @see MessageWrapper
 */
public class ExtendedWrapper 
    extends MessageWrapper
{
    
    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public ExtendedWrapper() 
    {
        super();
    }

    /**
     * Constructor.
     */
    public ExtendedWrapper(int maxSize) 
    {
        // maxSize is forwarded unchanged to AbstractWrapper through MessageWrapper.
        super(maxSize);
    }
    
    /**
     * Constructor.
     */
    public ExtendedWrapper(com.zalrelia.protocol.packet.Packet packet) 
    {
        super(packet);
    }
    

    // ---------------------------------------------------------------------------------------------
    // AbstractWrapper Methods
    // ---------------------------------------------------------------------------------------------
    protected MessagePacket createPacket() 
    {
        // Overridable: ExtendedRequestWrapper returns a Vac2Envelope instead. Whatever is returned
        // must be an ExtendedMessage for the header accessors.
        return new VacEnvelope();
    }

}
