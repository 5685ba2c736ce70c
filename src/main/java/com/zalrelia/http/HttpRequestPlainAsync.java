package com.zalrelia.http;

import com.zalrelia.packet.core.Packet;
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

		/**
		 * Same envelope as HttpRequestPlain, but over MessageWrapper instead of HttpRequest.
		 */
		@Override
	protected final com.zalrelia.codec.Codec createCodec() 
	{ 
	    return new SoapEnvelope(); 
	}

}
