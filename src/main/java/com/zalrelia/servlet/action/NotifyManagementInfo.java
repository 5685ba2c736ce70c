/*
 * Console page that queues a change in a product's state. The service code is used as the
 * destination, and the options header gets the PROVISION flag. The status field becomes the
 * provision action id. The body is a unicode text naming the operation, and the message has no
 * source.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.IntParser;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.servlet.HtmlUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * Notifies the service provider that the state of one of its products changed.
 */
public class NotifyManagementInfo extends MessagePage
{
    public static final String className = new NotifyManagementInfo().getClass().getName();

    protected final String renderFields(HttpServletRequest request, QueuedGateway gateway)
    {
        return new StringBuffer()
            .append(serviceField(request, gateway, "服务计费代码(productId)"))
            .append(HtmlUtil.textField("status", request.getParameter("status"), "管理状态(status)", 8))
            .toString();
    }

    protected final SimpleMessage createMessage(HttpServletRequest request)
    {
        SimpleMessage message = newMessage(null, request.getParameter("serviceID"), "NotifyManagementInfo", "NotifyManagementInfo");
        SsmpOptionsHeader options = message.getServiceProvider().getOptions(true);
        options.setFlag("PROVISION", true);
        String status = request.getParameter("status");
        // A missing or empty status gives 0 without calling the parser; any other text goes to
        // IntParser.parse as it is, untrimmed.
        options.setProvisionActionId((status != null) && (status.length() > 0) ? IntParser.parse(status) : 0);
        return message;
    }
}
