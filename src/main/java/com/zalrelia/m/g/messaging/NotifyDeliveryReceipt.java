package com.zalrelia.m.g.messaging;

import com.zalrelia.soap.service.DeliveryReceiptMessage;

/**
 * notifyMessageDeliveryReceipt message.
 *
 */
public class NotifyDeliveryReceipt
	extends DeliveryReceiptMessage
{
	/**
	 * Initialize instance.
	 */
	public NotifyDeliveryReceipt(){
		// The default constructor fixes the element name to "notifyMessageDeliveryReceipt".
		super("notifyMessageDeliveryReceipt");
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public NotifyDeliveryReceipt(String name, String value){
		super(name, value);
	}
}
