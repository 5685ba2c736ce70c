/*
 * Binds HttpRequest to SoapEnvelope: createEnvelope returns a new SoapEnvelope on each call, and
 * all other behaviour is inherited unchanged.
 */
package com.zalrelia.http;

import com.zalrelia.http.packet.Packet;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.m.soap.SoapEnvelope;

public final class HttpRequestPlain extends HttpRequest 
{	
    public HttpRequestPlain() 
    {
	super();
    }
	
    public HttpRequestPlain(Packet proxy) 
    {
	super(proxy);
    }

		@Override
	protected final SoapEnvelopeBase createEnvelope() 
	{ 
	    return new SoapEnvelope(); 
	}

}
