/*
 * Binds the AbstractWrapper base to a ContentPacket envelope. The three constructors pass their
 * arguments (none, a maximum size, or an existing Packet) unchanged to the base, and
 * createEnvelope builds a new ContentPacket on each call. SizedContentMessage extends this class
 * and returns a TextPacket instead.
 */
package com.zalrelia.content;

import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.m.subscription.ContentPacket;
import com.zalrelia.http.packet.Packet;

public class BaseContentWrapper
	extends com.zalrelia.http.soap.AbstractWrapper
{
	// ---------------------------------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------------------------------
	/**
	 * 构造函数
	 */
	public BaseContentWrapper() 
	{
		super();
	}
	
	/**
	 * 构造函数
	 */
	public BaseContentWrapper(int maxSize) 
	{
		// maxSize is forwarded as is; any range check belongs to the base class.
		super(maxSize);
	}
	
	
	/**
	 * 构造函数
	 */
	public BaseContentWrapper(Packet packet) 
	{
		super(packet);
	}
	
	
	
	// ---------------------------------------------------------------------------------------------
	// AbstractWrapper Methods
	// ---------------------------------------------------------------------------------------------
	/*
	 * @see com.zalrelia.protocol.core.AbstractWrapper#createPacket()
	 */
	protected SoapEnvelopeBase createEnvelope() 
	{
		return new ContentPacket();
	}
	
}
