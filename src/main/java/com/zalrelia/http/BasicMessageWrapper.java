/*
 * A final HttpRequest whose createEnvelope supplies a new DefaultPacket, with both constructors
 * forwarding to HttpRequest unchanged. It builds the same envelope type as ExtendedMessageWrapper,
 * but that class sits on the MessageWrapper base instead.
 */
package com.zalrelia.http;

import com.zalrelia.soap.common.SoapEnvelopeBase;

public final class BasicMessageWrapper
    extends HttpRequest
{
    
    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public BasicMessageWrapper() 
    {
        super();
    }

    /**
     * Constructor.
     */
    public BasicMessageWrapper(com.zalrelia.http.packet.Packet packet) 
    {
        super(packet);
    }    

    // ---------------------------------------------------------------------------------------------
    // AbstractWrapper Methods
    // ---------------------------------------------------------------------------------------------
    /**
     * 创建消息 ！
     */
    protected final SoapEnvelopeBase createEnvelope() 
    {
        // A new packet per call, so no envelope is shared between wrappers.
        return new com.zalrelia.soap.DefaultPacket();
    }

}
