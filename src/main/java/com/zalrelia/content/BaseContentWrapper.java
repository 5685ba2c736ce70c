package com.zalrelia.content;

import com.zalrelia.message.MessagePacket;
import com.zalrelia.m.subscription.ContentPacket;
import com.zalrelia.protocol.packet.Packet;

/**
 * The sized counterpart of ContentWrapper. It accepts maxSize but has no body accessors.
 */
public class BaseContentWrapper
	extends com.zalrelia.protocol.core.AbstractWrapper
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
	protected MessagePacket createPacket() 
	{
		return new ContentPacket();
	}
	
}
