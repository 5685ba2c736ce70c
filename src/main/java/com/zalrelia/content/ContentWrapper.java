/*
 * Binds AbstractMessage to a ContentPacket envelope and exposes one string of that envelope
 * through getBodyText and setBody. Both accessors take getEnvelope(), cast it to ContentPacket and
 * use its transactionId field. A value passed to setBody is therefore what getBodyText returns, as
 * long as the envelope stays the same. The constructors forward unchanged to AbstractMessage.
 */
package com.zalrelia.content;

import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.m.subscription.ContentPacket;
import com.zalrelia.http.packet.Packet;

public class ContentWrapper
	extends com.zalrelia.http.soap.AbstractMessage
{
	// ---------------------------------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------------------------------
	public ContentWrapper() 
	{
		super();
	}
    
    /**
	 * 构造函数
	 */
    public ContentWrapper(Packet packet) 
    {
        super(packet);
    }
	
	
	
	// ---------------------------------------------------------------------------------------------
	// Override Methods
	// ---------------------------------------------------------------------------------------------
	/*
	 * @see com.zalrelia.protocol.core.AbstractMessage#createPacket()
	 */
	protected SoapEnvelopeBase createEnvelope() 
	{
		// Subclasses may return another packet type. It must still be a ContentPacket, because
		// getBodyText and setBody cast to it.
		return new ContentPacket();
	}
	

	// ---------------------------------------------------------------------------------------------
	// Access Methods
	// ---------------------------------------------------------------------------------------------
	/**
	 * 获取外壳内容 ！
	 */
	public final String getBodyText() 
	{
		ContentPacket packet;
		
		// With no envelope the getter returns null rather than throwing; the envelope is fetched
		// once into the local before it is tested.
		return ((packet = (ContentPacket)getEnvelope()) != null) ? packet.transactionId : null;
	}	
	
	/**
	 * 设置外壳内容 ！
	 */	
	public final void setBody(String body) 
	{
		ContentPacket packet;
		
		// With no envelope the value is dropped and not kept anywhere else, so a later getBodyText
		// on the same state still gives null.
		if ((packet = (ContentPacket)getEnvelope()) != null) {
			packet.transactionId = body;	
		}
	}

}
