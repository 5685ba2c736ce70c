/*
 * A final MessageWrapper that provides a DefaultPacket envelope. MessageWrapper's header getters
 * and setters therefore work on that packet's record fields. The constructors forward unchanged;
 * unlike ExtendedWrapper, this class offers no maxSize constructor.
 */
package com.zalrelia.http;

import com.zalrelia.soap.common.SoapEnvelopeBase;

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
    public ExtendedMessageWrapper(com.zalrelia.http.packet.Packet packet) 
    {
        // The packet argument goes to MessageWrapper as given; what is done with it is up to the
        // base class.
        super(packet);
    }
    

    // ---------------------------------------------------------------------------------------------
    // AbstractWrapper Methods
    // ---------------------------------------------------------------------------------------------
    protected final SoapEnvelopeBase createEnvelope() 
    {
        // MessageWrapper's header accessors read the record fields of this envelope.
        return new com.zalrelia.soap.DefaultPacket();
    }

}
