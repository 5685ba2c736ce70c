/*
 * Turns a SOAP delivery-receipt notification carried by an HTTP request into a SimpleMessage
 * flagged as a delivery report. Timing data and the Parlay context are filled first. The receipt's
 * normalised address then becomes the only destination peer, and its correlator and delivery
 * status go into the schedule header and the delivery record. It always returns true.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.soap.common.sms.SoapNotifySmsDeliveryReceipt;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.address.TelNumbers;

public final class NotifyReceptionMessageMapper {

    public static boolean mapFromMessage(SimpleMessage message, HttpRequest request) {
        PacketDescriptor td = message.ensureTiming();
        td.setServiceId(request.getServiceId());
        td.setTransactorTime(System.currentTimeMillis());
        td.setDone(request.isDone());
        ParlayMessageMapper.fillContextFromMessage(request, message);
        // The cast assumes a delivery-receipt payload, so any other payload type throws
        // ClassCastException.
        SoapNotifySmsDeliveryReceipt rec = (SoapNotifySmsDeliveryReceipt)request.getPayload();
        message.setDeliveryReport(true);
        if (rec.deliveryInformation != null) {
            String address = TelNumbers.normalizeTelNumber(rec.deliveryInformation.address);
            // A blank address, or one that normalises to null or empty, leaves the existing
            // destination peers untouched.
            if (address != null && address.length() > 0) {
                if (message.getDestinationPeerCount() > 0)
                    message.clearDestinationPeers();
                message.addDestinationPeerName(address);
            }
        }
        HeaderBuilder header = message.ensureScheduleInfo();
        if (rec.correlator != null && rec.correlator.length() > 0)
            header.setTransactorId(rec.correlator);
        DeliveryInfo delivery = message.ensureDelivery();
        // Unlike the header, which skips empty values, the delivery record gets the correlator
        // even when it is null or empty.
        delivery.setTransactorId(rec.correlator);
        delivery.setTransactorTime(System.currentTimeMillis());
        if (rec.deliveryInformation != null && (rec.deliveryInformation.deliveryStatus != null) && (rec.deliveryInformation.deliveryStatus.length() > 0))
            delivery.setResultStatus(rec.deliveryInformation.deliveryStatus);
        return true;
    }
}
