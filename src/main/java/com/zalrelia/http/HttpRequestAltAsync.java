/*
 * Supplies MessageWrapper with a new CtccEnvelope from each createEnvelope call, the same envelope
 * type HttpRequestAlt uses; the constructors only pass through.
 */
package com.zalrelia.http;

import com.zalrelia.http.packet.Packet;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.ctcc.soap.CtccEnvelope;

public final class HttpRequestAltAsync extends MessageWrapper 
{
    public HttpRequestAltAsync()
    {
	super();
    }
    
    public HttpRequestAltAsync(Packet proxy)
    {
	super(proxy);
    }

		@Override
	protected final SoapEnvelopeBase createEnvelope() 
	{ 
	    return new CtccEnvelope(); 
	}

}
