package com.zalrelia.i.parlay.handler;

import com.zalrelia.address.TelNumbers;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.m.g.messaging.NotifyDeliveryReceipt;

/**
 * Parlay request mapping methods for handler usage.
 */
public final class ParlayNotifyMmsReceptionMapper {

    /**
     * Handle Parlay MMS request message.
     * @param message Destination message (must not be <code>null</code>).
     * @param request Source request (must not be <code>null</code>).
     * @return Operation sucess status.
     */
    public static boolean handleNotifyMmsReception(SimpleMessage message, HttpRequest request) {
        // update timings
        final PacketDescriptor timings = message.ensureTiming();
        // The timing layer records packet type, receive time and raw headers before any mapping.
        timings.setPacketType(request.command);
        timings.setTimestamp(System.currentTimeMillis());
        timings.setHeaders(request.getHeaders());
        // fill message context
        ParlayMessageMapper.fillContextFromMessage(request, message);
        // get typed message
        final NotifyDeliveryReceipt notify = (NotifyDeliveryReceipt) request.getPayload();
        // signal report
        message.setDeliveryReport(true);
        // extract destination address
        String value;
        // Runs after fillContextFromMessage, so a non-empty receipt address replaces any
        // destination taken from the service id.
        if ((notify.deliveryInformation != null) &&
            ((value = TelNumbers.normalizeTelNumber(notify.deliveryInformation.address)) != null) && (value.length() > 0)) {
            if (message.getDestinationPeerCount() > 0) {
                message.clearDestinationPeers();
            }
            message.addDestinationPeerName(value);
        }
        // extract message identifier
        final HeaderBuilder hb = message.ensureScheduleInfo();
        // The header's message id changes only for a non-empty id.
        if ((notify.correlator != null) && (notify.correlator.length() > 0)) {
            hb.setMessageId(notify.correlator);
        }
        // build delivery information from status
        final DeliveryInfo di = message.ensureDelivery();
        // Delivery info takes the id as is, even when it is null or empty.
        di.setMessageId(notify.correlator);
        di.setTimestamp(System.currentTimeMillis());
        // The address label is copied only when the receipt carries a non-empty one.
        if ((notify.deliveryInformation != null) && ((value = notify.deliveryInformation.deliveryStatus) != null) && (value.length() > 0)) {
            di.setStatus(value);
        }
        return true;
    }

}
