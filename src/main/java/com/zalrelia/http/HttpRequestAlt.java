package com.zalrelia.http;

import com.zalrelia.packet.core.Packet;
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

		/**
		 * Builds a new CtccEnvelope on each call. HttpRequestAltAsync uses the same envelope on a
		 * MessageWrapper base.
		 */
		@Override
	protected final com.zalrelia.codec.Codec createCodec() 
	{ 
	    return new CtccEnvelope(); 
	}

}
