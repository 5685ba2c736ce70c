/*
 * Console page that builds a delivery report for a multimedia message and lets MessagePage queue
 * it. renderFields echoes the posted numbers and message id back into the form. createMessage
 * turns the same parameters into a multimedia message with the report flag set and no text. The
 * message id travels as the timing label, and the chosen status as the delivery status.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.servlet.HtmlUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Sends the delivery report of a multimedia message (named by its message id) to its service
 * number.
 */
public class DeliverReportReq extends MessagePage
{
    public static final String className = new DeliverReportReq().getClass().getName();

    /**
     * Offered in this order, so the form preselects Retrieved; the chosen text is passed unchanged
     * to setStatus.
     */
    private static final String[] statuses = { "Retrieved", "Expired", "Rejected", "Deferred", "Indeterminate", "Forwarded", "Unrecognised" };

    protected final String renderFields(HttpServletRequest request, QueuedGateway gateway)
    {
        return new StringBuffer()
            .append(serviceField(request, gateway, "服务计费代码"))
            .append(HtmlUtil.textField("source", request.getParameter("source"), "接收手机号码", 18))
            .append(HtmlUtil.textField("addresses", request.getParameter("addresses"), "特别服务号码", 18))
            .append(HtmlUtil.textField("messageID", request.getParameter("messageID"), "消息编号(MessageID)", 30))
            .append(HtmlUtil.selectField("status", "最终状态报告", statuses))
            .toString();
    }

    protected final SimpleMessage createMessage(HttpServletRequest request) throws IOException
    {
        // The addresses field is passed as the sender and the source field as the destination, the
        // reverse of the order DeliverReq uses.
        SimpleMessage message = newMultimediaMessage(request.getParameter("addresses"), request.getParameter("source"), null, null);
        message.setDeliveryReport(true);
        message.setTimingLabel(request.getParameter("messageID"));
        // A missing serviceID, messageID or status parameter is passed on as null.
        message.ensureReportInfo().setServiceId(request.getParameter("serviceID"));
        message.ensureDelivery().setStatus(request.getParameter("status"));
        return message;
    }
}
