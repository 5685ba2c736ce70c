/*
 * Turns an incoming Result_Notification into a delivery report on the message, copying its id,
 * receiver, code and description.
 */
package com.zalrelia.message.convert.wpp;

import com.zalrelia.j.http.HttpRequest;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.wpp.envelope.ResultNotificationCommand;

/**
 * Fills a delivery report from the Result_Notification command of an incoming request; the
 * reverse of DeliverHandler.
 */
public final class NotificationHandler
{
    public static boolean handle(SimpleMessage message, HttpRequest request)
    {
        // The request's envelope content must be a ResultNotificationCommand, or the cast throws.
        ResultNotificationCommand notification = (ResultNotificationCommand) request.getEnvelopeContent();
        message.setDeliveryReport(true);
        message.ensureScheduleInfo().setTransactorId(notification.getMessageId());
        // A null or empty receiver id adds no destination.
        if (notification.getReceiverId() != null && notification.getReceiverId().length() > 0)
            message.addDestinationPeerName(notification.getReceiverId());

        DeliveryInfo delivery = message.ensureDelivery();
        delivery.setResultCode(notification.getCode());
        delivery.setResultStatus(notification.getDesc());
        // Returns true on every path that does not throw.
        return true;
    }
}
