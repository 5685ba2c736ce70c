package com.zalrelia.m.g.subscription;

/**
 * Subscription message response.
 *
 */
public class BaseResponse
	extends SubscriptionLabel
{
	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on class.
	 */
	public BaseResponse(String name){
		// Behaviour and stream layout are inherited unchanged from SubscriptionLabel.
		super(name);
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public BaseResponse(String name, String value){
		super(name, value);
	}
}
