package com.zalrelia.http;

import com.zalrelia.packet.core.Packet;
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

		/**
		 * Same envelope as HttpRequestSecure, but over MessageWrapper instead of HttpRequest.
		 */
		@Override
	protected final com.zalrelia.codec.Codec createCodec() 
	{ 
	    return new CucEnvelope(); 
	}

}
