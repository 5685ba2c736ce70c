package com.zalrelia.sms.mapping;

import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.sms.mapping.ReceptionCommon;
import com.zalrelia.soap.parlay.DeliveryInformation;
import com.zalrelia.soap.parlay.sms.NotifySmsDeliveryReceipt;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.util.address.AddressUri;

/**
 * Builds a delivery-receipt notification request from the message; the reverse of
 * NotifyReceptionMessageMapper.
 */
public final class NotifyReceptionRequestMapper {

    public static boolean mapToRequest(SimpleMessage message, HttpRequest request) {
        SessionInfo session = request.getSessionInfo();
        // The session is created on demand so the id and key below always have a target.
        if (session == null) {
            session = new SessionInfo();
            request.setSessionInfo(session);
        }
        session.setId(message.getSessionId());
        session.setKey(message.getSessionKey());
        HeaderBuilder header = message.getHeader();
        header.setDone(request.isDone());
        ReceptionCommon.fillRequest(request, message);
        NotifySmsDeliveryReceipt rec = (NotifySmsDeliveryReceipt)request.getRecord();
        SimpleMessage msg = (SimpleMessage)message;
        DeliveryInformation sourceAddress = rec.deliveryInformation;
        // Deliveryinformation is created if absent so address and status can be written into it.
        if (sourceAddress == null) {
            sourceAddress = new DeliveryInformation();
            rec.deliveryInformation = sourceAddress;
        }
        // Only the first recipient is carried over, converted to URI form; an empty list leaves
        // the address unchanged.
        String value = msg.getFirstRecipient();
        if (value != null && value.length() > 0)
            sourceAddress.address = AddressUri.toUri(value);
        DeliveryInfo delivery = msg.getDeliveryInfo();
        if ((value = delivery.getStatus()) != null && (value.length() > 0))
            sourceAddress.deliveryStatus = delivery.getStatus();
        header = msg.getHeader();
        // The correlator comes from the header or from the message, depending on the message's
        // flag. An empty value in the chosen source leaves rec.correlator unchanged, and the other
        // source is not consulted.
        if (msg.useHeaderCorrelator()) {
            if ((value = header.getCorrelator()) != null && value.length() > 0)
                rec.correlator = value;
        } else if ((value = msg.getCorrelator()) != null && value.length() > 0)
            rec.correlator = value;
        return true;
    }
}
