package com.zalrelia.m.g.subscription;

/**
 * Subscription message response.
 *
 */
public class SubscriptionOutcome
	extends SubscriptionLabel
{
	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 */
	public SubscriptionOutcome(String name){
		// Behaviour and stream layout are inherited unchanged from SubscriptionLabel.
		super(name);
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on class.
	 * @param value Namespace value to use for instance.
	 */
	public SubscriptionOutcome(String name, String value){
		super(name, value);
	}
}
