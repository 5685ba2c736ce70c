/*
 * Supplies MessageWrapper with a new CucEnvelope from each createEnvelope call, the same envelope
 * type HttpRequestSecure uses; the constructors only pass through.
 */
package com.zalrelia.http;

import com.zalrelia.http.packet.Packet;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.cuc.CucEnvelope;

public final class HttpRequestSecureAsync extends MessageWrapper 
{
    public HttpRequestSecureAsync()
    {
	super();
    }
    
    public HttpRequestSecureAsync(Packet proxy)
    {
	super(proxy);
    }

		@Override
	protected final SoapEnvelopeBase createEnvelope() 
	{ 
	    return new CucEnvelope(); 
	}

}
