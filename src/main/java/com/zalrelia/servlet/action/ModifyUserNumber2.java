/*
 * Console page that queues a change of user number. The old user id becomes the message's source,
 * and there is no destination. The new id goes in as the routing value. The body is a unicode text
 * whose subject and text are both the operation name, and the service code is set as the report's
 * service id.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.servlet.HtmlUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * Tells the service provider that a user's number changed to a new one.
 */
public class ModifyUserNumber2 extends MessagePage
{
    public static final String className = new ModifyUserNumber2().getClass().getName();

    protected final String renderFields(HttpServletRequest request, QueuedGateway gateway)
    {
        return new StringBuffer()
            .append(serviceField(request, gateway, "服务计费代码(PID)"))
            .append(HtmlUtil.textField("userID", request.getParameter("userID"), "用户标识(userId)", 32))
            .append(HtmlUtil.textField("newUserID", request.getParameter("newUserID"), "新的用户标识(newUserId)", 32))
            .toString();
    }

    protected final SimpleMessage createMessage(HttpServletRequest request)
    {
        // Null destinations make newMessage skip parseDestinationPeers, so the message carries no
        // recipients.
        SimpleMessage message = newMessage(request.getParameter("userID"), null, "ModifyUserNumber", "ModifyUserNumber");
        message.setRoutingValue(request.getParameter("newUserID"));
        message.ensureReportInfo().setServiceId(request.getParameter("serviceID"));
        return message;
    }
}
