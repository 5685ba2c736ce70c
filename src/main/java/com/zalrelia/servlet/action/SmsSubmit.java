/*
 * Builds the console form for a simulated message to mobiles and turns the posted form into a
 * SimpleMessage. renderFields and createMessage use the same parameter names, so each posted value
 * is echoed back in the form and copied into the message, with the service id going to the report
 * info and linkID to the routing.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.servlet.HtmlUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Sends a short message from a service number to mobile numbers through an SMS gateway.
 */
public class SmsSubmit extends MessagePage
{
    /**
     * Fully qualified class name, used by other pages to build /servlet/ links here.
     */
    public static final String className = new SmsSubmit().getClass().getName();

    protected final String renderFields(HttpServletRequest request, QueuedGateway gateway) throws IOException
    {
        // Boolean.valueOf yields true only for "true" in any case; an absent parameter gives null
        // and so false.
        boolean reportNeeded = Boolean.valueOf(request.getParameter("reportNeeded")).booleanValue();
        return new StringBuffer()
            .append(serviceField(request, gateway, "服务计费代码"))
            .append(HtmlUtil.textField("source", request.getParameter("source"), "特别服务号码", 18))
            .append(HtmlUtil.textField("addresses", request.getParameter("addresses"), "接收手机号码", 18))
            .append(HtmlUtil.textField("message", parameter(request, "message"), "文字信息内容", 70))
            .append(HtmlUtil.booleanField("reportNeeded", reportNeeded, "需要状态报告", "需要", "不需要"))
            .append(HtmlUtil.textField("linkID", request.getParameter("linkID"), "临时编号(linkID)", 30))
            .toString();
    }

    protected final SimpleMessage createMessage(HttpServletRequest request) throws IOException
    {
        SimpleMessage message = newMessage(request.getParameter("source"), request.getParameter("addresses"), null, parameter(request, "message"));
        message.setReportNeeded(Boolean.valueOf(request.getParameter("reportNeeded")).booleanValue());
        message.ensureReportInfo().setServiceId(request.getParameter("serviceID"));
        message.ensureRouting().setLinkId(request.getParameter("linkID"));
        return message;
    }
}
