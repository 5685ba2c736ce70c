package com.zalrelia.m.g.subscription;

/**
 * Subscription check message.
 *
 */
public class SubscriptionCheck
	extends SubscriptionLabel
{
	/**
	 * Initialize instance.
	 *
	 * @param name Class name of inherited class.
	 */
	public SubscriptionCheck(String name){
		// Behaviour and stream layout are inherited unchanged from SubscriptionLabel.
		super(name);
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public SubscriptionCheck(String name, String value){
		super(name, value);
	}
}
