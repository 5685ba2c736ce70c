package com.zalrelia.m.g.subscription;

/**
 * Common response type.
 *
 */
public class SpSoapMessage
	extends SubscriptionLabel
{
	/**
	 * Initialize instance.
	 *
	 * @param name Class name of inherited class.
	 */
	public SpSoapMessage(String name){
		// Behaviour and stream layout are inherited unchanged from SubscriptionLabel.
		super(name);
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public SpSoapMessage(String name, String value){
		super(name, value);
	}
}
