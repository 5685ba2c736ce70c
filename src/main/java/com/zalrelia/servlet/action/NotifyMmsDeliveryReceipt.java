/*
 * Console page that queues a delivery receipt for a multimedia message. The recipient number, the
 * chosen delivery status and the correlator become a multimedia message with the report flag set,
 * no sender and empty text. It takes the same steps as DeliverReportReq, with the correlator in
 * place of the message id as the timing label.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.servlet.HtmlUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Notifies the service provider of the final state of a multimedia message it sent (named by
 * its correlator).
 */
public class NotifyMmsDeliveryReceipt extends MessagePage
{
    public static final String className = new NotifyMmsDeliveryReceipt().getClass().getName();

    /**
     * The first entry, DeliveredToTerminal, is what the form preselects; the chosen text is passed
     * unchanged to setStatus.
     */
    private static final String[] deliveryStatuses = {
        "DeliveredToTerminal", "DeliveredToNetwork", "DeliveryUncertain", "DeliveryImpossible",
        "MessageWaiting", "DeliveryNotificationNotSupported"
    };

    protected final String renderFields(HttpServletRequest request, QueuedGateway gateway)
    {
        return new StringBuffer()
            .append(serviceField(request, gateway, "服务计费代码"))
            .append(HtmlUtil.textField("addresses", request.getParameter("addresses"), "接收手机号码", 18))
            .append(HtmlUtil.selectField("deliveryStatus", "最终状态报告", deliveryStatuses))
            .append(HtmlUtil.textField("correlator", request.getParameter("correlator"), "关联编号(correlator)", 30))
            .toString();
    }

    protected final SimpleMessage createMessage(HttpServletRequest request) throws IOException
    {
        // The null source goes to setSourcePeerName as it is; the null subject skips setSubject,
        // and the null text becomes an empty utf8 part.
        SimpleMessage message = newMultimediaMessage(null, request.getParameter("addresses"), null, null);
        message.setDeliveryReport(true);
        message.setTimingLabel(request.getParameter("correlator"));
        message.ensureReportInfo().setServiceId(request.getParameter("serviceID"));
        message.ensureDelivery().setStatus(request.getParameter("deliveryStatus"));
        return message;
    }
}
