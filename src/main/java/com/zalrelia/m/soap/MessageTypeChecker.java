/*
 * Classifies SOAP message-type names into request and response groups. Each single check first
 * compares the name with one or two subscription operation names and otherwise defers to a
 * BaseMessageTypes test. The last two methods OR pairs of these checks. The withdraw response and
 * user-number request checks both fall back to inbound tests, while the withdraw request and
 * user-number response checks fall back to outbound tests.
 */
package com.zalrelia.m.soap;

import com.zalrelia.soap.common.BaseMessageTypes;

public final class MessageTypeChecker
{
    /**
     * A null name throws NullPointerException here, as in every method, because equals is called
     * on the argument.
     */
    public static boolean isWithdrawSubscriptionRequest(String mtName)
    {
        if (mtName.equals("withdrawSubscriptionRequest"))
            return true;
        
        return BaseMessageTypes.isOutboundRequest(mtName);
    }

    public static boolean isWithdrawSubscriptionResponse(String mtName)
    {
        if (mtName.equals("withdrawSubscriptionResponse"))
            return true;
        
        return BaseMessageTypes.isInboundResponse(mtName);
    }

    public static boolean isUserNumberOrUpdateResponse(String mtName)
    {
        if (mtName.equals("modifyUserNumberResponse"))
            return true;
        if (mtName.equals("subscriptionUpdateNotifyResponse"))
            return true;
        
        return BaseMessageTypes.isOutboundResponse(mtName);
    }

    public static boolean isUserNumberOrUpdateRequest(String mtName)
    {
        if (mtName.equals("modifyUserNumberRequest"))
            return true;
        if (mtName.equals("subscriptionUpdateNotifyRequest"))
            return true;
        
        return BaseMessageTypes.isInboundRequest(mtName);
    }

    public static boolean isWithdrawResponseOrUserNumberRequest(String mtName)
    {
        // The second check runs only when the first one returns false.
        return (isWithdrawSubscriptionResponse(mtName) 
            || isUserNumberOrUpdateRequest(mtName));
    }

    public static boolean isWithdrawRequestOrUserNumberResponse(String mtName)
    {
        return (isWithdrawSubscriptionRequest(mtName) 
            || isUserNumberOrUpdateResponse(mtName));
    }
}
