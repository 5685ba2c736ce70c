package com.zalrelia.sgip2;

import com.zalrelia.message.SimpleMessage;
import com.zalrelia.sgip.SubmitRequest;

/**
 * A variant of the SGIP1 gateway.
 * 
 */

public final class Sgip2Gateway extends Sgip1Gateway {

	/**
	 * A convinience constructor with default argument.
	 */
	public Sgip2Gateway(String type) {
		this("gateway.sgip2", type);
	} // end constructor(String)

	/**
	 * Creates a new <code>Sgip2Gateway</code> object.
	 */
	private Sgip2Gateway(String componentType, String gatewayType) {
		// initialize attributes
		super(componentType, gatewayType);
	} // end constructor(String, String)

	/**
	 * Fills the specified submit request.
	 * 
	 * @param message
	 *            the message object
	 * @param submit
	 *            the submit request
	 * @return true if no error
	 */
	protected final boolean fillSubmitRequest(SimpleMessage message, SubmitRequest submit) {
		// This runs after the parent logic. Send mode 3 then yields flag 2 in place of 3, even
		// when a link id or the options header chose another value.
		if (!super.fillSubmitRequest(message, submit))
			return false;
		// what type of the message?
		if (submit.sendMode == 3)
			submit.moRelatedToMtFlag = (byte) 2;
		return true;
	} // end fillSubmitRequest(SimpleMessage, SubmitRequest)
} // end Sgip2Gateway
