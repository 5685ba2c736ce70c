package com.zalrelia.m.g.messaging;

import com.zalrelia.soap.BaseSoapMessage;

/**
 * notifyMessageReceptionResponse service.
 */
public class NotifyMessageReceptionResponse
	extends BaseSoapMessage
{
	/**
	 * Initialize instance.
	 */
	public NotifyMessageReceptionResponse(){
		// The default constructor fixes the element name to "notifyMessageReceptionResponse".
		super("notifyMessageReceptionResponse");
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public NotifyMessageReceptionResponse(String name, String value){
		super(name, value);
	}
}
