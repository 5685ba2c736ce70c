package com.zalrelia.m.g.subscription;

/**
 * Subscription acknowledgement message.
 *
 */
public class SubscriptionAck
	extends SubscriptionLabel
{
	/**
	 * Initialize instance.
	 *
	 * @param name Class name of inherited class.
	 */
	public SubscriptionAck(String name){
		// The only constructor takes just the name.
		super(name);
	}
}
