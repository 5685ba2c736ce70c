/*
 * Binds HttpRequest to CucEnvelope: createEnvelope returns a new CucEnvelope on each call, and all
 * other behaviour is inherited unchanged.
 */
package com.zalrelia.http;

import com.zalrelia.http.packet.Packet;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.cuc.CucEnvelope;

public final class HttpRequestSecure extends HttpRequest 
{    
    public HttpRequestSecure() 
    {
	super();
    }
    
    public HttpRequestSecure(Packet proxy) 
    {
	super(proxy);
    }

		@Override
	protected final SoapEnvelopeBase createEnvelope() 
	{ 
	    return new CucEnvelope(); 
	}

}
