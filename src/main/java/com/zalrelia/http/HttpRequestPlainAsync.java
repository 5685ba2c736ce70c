/*
 * Supplies MessageWrapper with a new SoapEnvelope from each createEnvelope call, the same envelope
 * type HttpRequestPlain uses; the constructors only pass through.
 */
package com.zalrelia.http;

import com.zalrelia.http.packet.Packet;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.m.soap.SoapEnvelope;

public final class HttpRequestPlainAsync extends MessageWrapper 
{
    public HttpRequestPlainAsync()
    {
	super();
    }
    
    public HttpRequestPlainAsync(Packet proxy)
    {
	super(proxy);
    }

		@Override
	protected final SoapEnvelopeBase createEnvelope() 
	{ 
	    return new SoapEnvelope(); 
	}

}
