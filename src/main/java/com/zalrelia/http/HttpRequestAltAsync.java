package com.zalrelia.http;

import com.zalrelia.packet.core.Packet;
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

		/**
		 * Same envelope as HttpRequestAlt, but over MessageWrapper instead of HttpRequest.
		 */
		@Override
	protected final com.zalrelia.codec.Codec createCodec() 
	{ 
	    return new CtccEnvelope(); 
	}

}
