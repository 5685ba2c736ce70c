/*
 * Sorts SOAP element names into order-relation requests and responses. Each narrow check pairs
 * fixed names with one BaseMessageTypes test, and each isAny variant adds the test for the
 * opposite direction.
 */
package com.zalrelia.vacsoap;

import com.zalrelia.soap.common.BaseMessageTypes;

public final class OrderRelationNames
{
	public static boolean isResponseName(String name)
	{
		// name must not be null, because the first equals call would throw NullPointerException.
		if (name.equals("orderRelationUpdateNotifyReturn")) return true;
		if (name.equals("orderRelationUpdateNotifyResponse")) return true;
		if (BaseMessageTypes.isOutboundResponse(name)) return true;
		return false;
	}
	public static boolean isRequestName(String name)
	{
		if (name.equals("orderRelationUpdateNotifyRequest")) return true;
		if (BaseMessageTypes.isInboundRequest(name)) return true;
		return false;
	}
	public static boolean isAnyRequestName(String name)
	{
		return BaseMessageTypes.isOutboundRequest(name) || isRequestName(name);
	}
	public static boolean isAnyResponseName(String name)
	{
		return BaseMessageTypes.isInboundResponse(name) || isResponseName(name);
	}
}
