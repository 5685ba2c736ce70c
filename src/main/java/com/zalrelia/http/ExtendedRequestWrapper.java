package com.zalrelia.http;

import com.zalrelia.message.MessagePacket;
import com.zalrelia.vacsoap.Vac2Envelope;

/*
 * @see ExtendedWrapper
 */
public final class ExtendedRequestWrapper 
    extends ExtendedWrapper
{
    
    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public ExtendedRequestWrapper() 
    {
        super();
    }

    /**
     * Constructor.
     */
    public ExtendedRequestWrapper(com.zalrelia.protocol.packet.Packet packet) 
    {
        super(packet);
    }
    

    // ---------------------------------------------------------------------------------------------
    // AbstractWrapper Methods
    // ---------------------------------------------------------------------------------------------
    /*
     * @see ExtendedWrapper#createPacket()
     */
    protected final MessagePacket createPacket() 
    {
        // Replaces ExtendedWrapper's VacEnvelope with a Vac2Envelope. The inherited header
        // accessors cast it to ExtendedMessage, so it must be one.
        return new Vac2Envelope();
    }

}
