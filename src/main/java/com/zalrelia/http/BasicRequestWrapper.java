/*
 * A final RequestWrapper that swaps the parent's VacEnvelope for a Vac2Envelope, with both
 * constructors passing through to RequestWrapper. Since createEnvelope is final here, the override
 * chain ends at this class: HttpRequest, then RequestWrapper, then this class.
 */
package com.zalrelia.http;

import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.vacsoap.Vac2Envelope;

/*
 * @see RequestWrapper
 */
public final class BasicRequestWrapper 
    extends RequestWrapper
{
    
    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public BasicRequestWrapper() 
    {
        super();
    }

    /**
     * Constructor.
     */
    public BasicRequestWrapper(com.zalrelia.http.packet.Packet packet) 
    {
        super(packet);
    }    

    
    // ---------------------------------------------------------------------------------------------
    // AbstractWrapper Methods
    // ---------------------------------------------------------------------------------------------
    /*
     * @see RequestWrapper#createEnvelope()
     */
    protected final SoapEnvelopeBase createEnvelope() 
    {
        // Returns a new Vac2Envelope on every call, never the VacEnvelope that RequestWrapper
        // would give.
        return new Vac2Envelope();
    }

}
