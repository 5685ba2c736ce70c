package com.zalrelia.m.g.messaging;

import com.zalrelia.soap.BaseSoapMessage;

/**
 * notifyMessageDeliveryReceiptResponse message.
 *
 */
public class NotifyDeliveryReceiptResponse
	extends BaseSoapMessage
{
	/**
	 * Initialize instance.
	 */
	public NotifyDeliveryReceiptResponse(){
		// The default constructor fixes the element name to
		// "notifyMessageDeliveryReceiptResponse".
		super("notifyMessageDeliveryReceiptResponse");
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public NotifyDeliveryReceiptResponse(String name, String value){
		super(name, value);
	}
}
