/*
 * Console page for a user's multimedia message to a service number. The form carries the service
 * code, sender, service number, subject, text and linkID. createMessage builds a multipart message
 * whose single part is the text in utf8. Subject and text go through parameter, so non-Latin input
 * is decoded again in the page's charset, while numbers and ids are read raw.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.RandomUtil;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.servlet.HtmlUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Delivers a multimedia message from a mobile number to a service number, as a user's message
 * that the gateway hands on.
 */
public class DeliverReq extends MessagePage
{
    public static final String className = new DeliverReq().getClass().getName();

    protected final String renderFields(HttpServletRequest request, QueuedGateway gateway) throws IOException
    {
        return new StringBuffer()
            .append(serviceField(request, gateway, "服务计费代码"))
            .append(HtmlUtil.textField("source", request.getParameter("source"), "发送手机号码", 18))
            .append(HtmlUtil.textField("addresses", request.getParameter("addresses"), "特别服务号码", 18))
            .append(HtmlUtil.textField("subject", parameter(request, "subject"), "信息主题", 36))
            .append(HtmlUtil.textField("message", parameter(request, "message"), "文字信息内容", 72))
            .append(HtmlUtil.textField("linkID", request.getParameter("linkID"), "临时编号(linkID)", 30))
            .toString();
    }

    protected final SimpleMessage createMessage(HttpServletRequest request) throws IOException
    {
        SimpleMessage message = newMultimediaMessage(request.getParameter("source"), request.getParameter("addresses"),
            parameter(request, "subject"), parameter(request, "message"));
        // A new id comes from RandomUtil.randomId(20) on every call, so each resend of the form
        // gets its own id.
        message.setMessageId(RandomUtil.randomId(20));
        message.ensureReportInfo().setServiceId(request.getParameter("serviceID"));
        // A field submitted empty arrives as an empty string, while a field absent from the
        // request gives null.
        message.ensureRouting().setLinkId(request.getParameter("linkID"));
        return message;
    }
}
