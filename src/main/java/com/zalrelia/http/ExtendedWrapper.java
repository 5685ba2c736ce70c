/*
 * A non-final MessageWrapper whose createEnvelope returns a new VacEnvelope, which gives the
 * inherited header accessors a VacEnvelope's record fields to work on. It offers all three base
 * constructors, maxSize included. It leaves createEnvelope open to override, which
 * ExtendedRequestWrapper uses to switch the envelope type.
 */
package com.zalrelia.http;

import com.zalrelia.soap.common.SoapEnvelopeBase;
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
        // maxSize is forwarded to MessageWrapper as is.
        super(maxSize);
    }
    
    /**
     * Constructor.
     */
    public ExtendedWrapper(com.zalrelia.http.packet.Packet packet) 
    {
        super(packet);
    }
    

    // ---------------------------------------------------------------------------------------------
    // AbstractWrapper Methods
    // ---------------------------------------------------------------------------------------------
    protected SoapEnvelopeBase createEnvelope() 
    {
        // Overridable: ExtendedRequestWrapper returns a Vac2Envelope instead.
        return new VacEnvelope();
    }

}
