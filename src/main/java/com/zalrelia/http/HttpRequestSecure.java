package com.zalrelia.http;

import com.zalrelia.packet.core.Packet;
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

		/**
		 * Builds a new CucEnvelope on each call. HttpRequestSecureAsync uses the same envelope on
		 * a MessageWrapper base.
		 */
		@Override
	protected final com.zalrelia.codec.Codec createCodec() 
	{ 
	    return new CucEnvelope(); 
	}

}
