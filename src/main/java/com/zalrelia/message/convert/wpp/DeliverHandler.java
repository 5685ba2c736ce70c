package com.zalrelia.message.convert.wpp;

import com.zalrelia.j.http.HttpRequest;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.wpp.envelope.ResultNotificationCommand;

/**
 * Fills the Result_Notification command of an outgoing request from a delivery report.
 */
public final class DeliverHandler
{
    /**
     * The message id is the id of the push that the report answers.
     */
    public static boolean handle(SimpleMessage message, HttpRequest request)
    {
        ResultNotificationCommand notification = (ResultNotificationCommand) request.getEnvelopeContent();
        notification.setMessageId(message.getTimingLabel());
        notification.setReceiverId(message.getFirstDestinationPeerName());

        DeliveryInfo delivery = message.ensureDelivery();
        notification.setCode(delivery.getResultCode());
        notification.setDesc(delivery.getResultStatus());
        return true;
    }
}
