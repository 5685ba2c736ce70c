/*
 * Binds HttpRequest to CtccEnvelope: createEnvelope returns a new CtccEnvelope on each call, and
 * all other behaviour is inherited unchanged.
 */
package com.zalrelia.http;

import com.zalrelia.http.packet.Packet;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.ctcc.soap.CtccEnvelope;

public final class HttpRequestAlt extends HttpRequest 
{    
	public HttpRequestAlt() 
	{
		super();
	}
	
	public HttpRequestAlt(Packet proxy) 
	{
		super(proxy);
	}

		@Override
	protected final SoapEnvelopeBase createEnvelope() 
	{ 
	    return new CtccEnvelope(); 
	}

}
