package com.zalrelia.sms.mapping;

import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.sms.mapping.ReceptionCommon;
import com.zalrelia.soap.parlay.sms.NotifySmsDeliveryReceipt;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.util.address.AddressUri;

/**
 * Copies a delivery-receipt notification from the request into the message; the inbound
 * counterpart of NotifyReceptionRequestMapper.
 */
public final class NotifyReceptionMessageMapper {

    /**
     * Always returns true. Empty or absent receipt fields leave the message's existing values in
     * place.
     */
    public static boolean mapFromMessage(SimpleMessage message, HttpRequest request) {
        PacketDescriptor td = message.getPacketDescriptor();
        td.setServiceId(request.serviceId);
        td.setTime(System.currentTimeMillis());
        td.setDone(request.isDone());
        ReceptionCommon.fillMessage(request, message);
        NotifySmsDeliveryReceipt rec = (NotifySmsDeliveryReceipt)request.getRecord();
        SimpleMessage msg = (SimpleMessage)message;
        msg.setReportNeeded(true);
        if (rec.deliveryInformation != null) {
            String address = AddressUri.fromUri(rec.deliveryInformation.address);
            // The recipient list is replaced only when the URI yields a non-empty address, so an
            // unusable address keeps the old recipients.
            if (address != null && address.length() > 0) {
                if (msg.getRecipientCount() > 0)
                    msg.clearRecipients();
                msg.addRecipient(address);
            }
        }
        HeaderBuilder header = msg.getHeader();
        // The header correlator is only overwritten by a non-empty value.
        if (rec.correlator != null && rec.correlator.length() > 0)
            header.setCorrelator(rec.correlator);
        DeliveryInfo delivery = msg.getDeliveryInfo();
        // Unlike the header, the delivery info takes the correlator as is, including null or
        // empty.
        delivery.setCorrelator(rec.correlator);
        delivery.setTime(System.currentTimeMillis());
        if (rec.deliveryInformation != null && (rec.deliveryInformation.deliveryStatus != null) && (rec.deliveryInformation.deliveryStatus.length() > 0))
            delivery.setStatus(rec.deliveryInformation.deliveryStatus);
        return true;
    }
}
