/*
 * Classifies SOAP operation names. Each single check accepts a few literal subscription element
 * names and otherwise defers to a BaseMessageTypes method. The two combined checks OR pairs of
 * single checks. A null name throws NullPointerException, because every check calls equals on it.
 */
package com.zalrelia.ctcc.soap;

import com.zalrelia.soap.common.BaseMessageTypes;

/**
 * 电信规范中定义的针对消息类型的检查类
 */

public final class SoapOperationCheck
{
    public static boolean isSpWithdrawSubscriptionRequest( String name )
    {
        if( name.equals( "spWithdrawSubscriptionReq" ) )
            return true;
        if( name.equals( "spWithdrawSubscriptionReqPara" ) )
            return true;

        // Names not listed above are decided by BaseMessageTypes.isOutboundRequest.
        return BaseMessageTypes.isOutboundRequest( name );
    }

    public static boolean isSpWithdrawSubscriptionReturn( String name )
    {
        if(name.equals("spWithdrawSubscriptionReturn"))
            return true;

        return BaseMessageTypes.isInboundResponse( name );
    }

    public static boolean isNotifyReturn( String name )
    {
        if(name.equals("notifyManagementInfoReturn"))
            return true;
        if(name.equals("serviceConsumeNotifyReturn"))
            return true;
        if(name.equals("orderRelationUpdateNotifyReturn"))
            return true;

        return BaseMessageTypes.isOutboundResponse( name );
    }

    public static boolean isNotifyRequest( String name )
    {
        // serviceConsumeNotifyReqPara counts as a notify request alongside the plain Req names.
        if(name.equals("notifyManagementInfoReq"))
            return true;
        if(name.equals("serviceConsumeNotifyReq"))
            return true;
        if(name.equals("serviceConsumeNotifyReqPara"))
            return true;
        if(name.equals("orderRelationUpdateNotifyReq"))
            return true;

        return BaseMessageTypes.isInboundRequest( name );
    }

    public static boolean isWithdrawOrNotifyRequestOrReturn(String name)
    {
        // Returns false only when both checks reject the name. For example,
        // "notifyManagementInfoReq" passes isNotifyRequest, so the result is true.
        if((!isSpWithdrawSubscriptionReturn(name))&&
                (!isNotifyRequest(name)))
            return false;
        return true;
    }
    public static boolean isWithdrawOrNotifyAnyKind(String name)
    {
        // Pairs the withdraw request check with the notify return check. For example,
        // "spWithdrawSubscriptionReqPara" is accepted through the first check.
        if((!isSpWithdrawSubscriptionRequest(name))&&
                (!isNotifyReturn(name)))
            return false;
        return true;
    }
};
