package com.zalrelia.m.g.messaging;

/**
 * sendMessageResponse service.
 *
 */
public class SendMessageResponse
	extends ResultMessage
{
	/**
	 * Initialize instance.
	 */
	public SendMessageResponse(){
		// The default constructor fixes the element name to "sendMessageResponse".
		super("sendMessageResponse");
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public SendMessageResponse(String name, String value){
		super(name, value);
	}
}
