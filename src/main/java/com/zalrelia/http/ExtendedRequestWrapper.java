/*
 * The final leaf of the ExtendedWrapper line. It keeps the inherited MessageWrapper header
 * accessors but builds a Vac2Envelope rather than a VacEnvelope, so those accessors read the
 * record fields of a Vac2Envelope. Its two constructors forward unchanged; ExtendedWrapper's
 * maxSize constructor is not offered here.
 */
package com.zalrelia.http;

import com.zalrelia.soap.common.SoapEnvelopeBase;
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
        // Default construction; this class takes no size-limit argument.
        super();
    }

    /**
     * Constructor.
     */
    public ExtendedRequestWrapper(com.zalrelia.http.packet.Packet packet) 
    {
        super(packet);
    }
    

    // ---------------------------------------------------------------------------------------------
    // AbstractWrapper Methods
    // ---------------------------------------------------------------------------------------------
    /*
     * @see ExtendedWrapper#createEnvelope()
     */
    protected final SoapEnvelopeBase createEnvelope() 
    {
        // Replaces ExtendedWrapper's VacEnvelope with a Vac2Envelope.
        return new Vac2Envelope();
    }

}
