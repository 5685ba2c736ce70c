/*
 * A non-final HttpRequest whose createEnvelope returns a new VacEnvelope; BasicRequestWrapper
 * overrides it to return a Vac2Envelope. Its two constructors forward to HttpRequest without
 * change.
 */
package com.zalrelia.http;

import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.vacsoap.VacEnvelope;

public class RequestWrapper
    extends HttpRequest
{
    
    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public RequestWrapper() 
    {
        super();
    }

    /**
     * Constructor.
     */
    public RequestWrapper(com.zalrelia.http.packet.Packet packet) 
    {
        super(packet);
    }    

    
    // ---------------------------------------------------------------------------------------------
    // AbstractWrapper Methods
    // ---------------------------------------------------------------------------------------------
    /**
     * 创建信封 ！
     */
    protected SoapEnvelopeBase createEnvelope() 
    {
        // Left open to override so a subclass can pick another envelope; each call yields a new
        // object.
        return new VacEnvelope();
    }

}
