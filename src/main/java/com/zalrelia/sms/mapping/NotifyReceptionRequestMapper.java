/*
 * Fills the SOAP delivery receipt in a request's payload from a SimpleMessage. This is the reverse
 * of the receipt-to-message mapping. The request first gets session info, created if missing,
 * carrying the message's session id and key, and the Parlay context is copied. The receipt then
 * receives the first destination as a tel URI, the delivery result status and a correlator. It
 * always returns true.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.soap.parlay.DeliveryInformation;
import com.zalrelia.soap.common.sms.SoapNotifySmsDeliveryReceipt;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.address.TelNumbers;

public final class NotifyReceptionRequestMapper {

    public static boolean mapToRequest(SimpleMessage message, HttpRequest request) {
        SessionInfo session = request.getSessionInfo();
        if (session == null) {
            session = new SessionInfo();
            request.setSessionInfo(session);
        }
        session.setId(message.getSessionId());
        session.setSessionKey(message.getSessionKey());
        HeaderBuilder header = message.ensureScheduleInfo();
        header.setDone(request.isDone());
        ParlayMessageMapper.fillMessageFromContext(request, message);
        SoapNotifySmsDeliveryReceipt rec = (SoapNotifySmsDeliveryReceipt)request.getPayload();
        DeliveryInformation sourceAddress = rec.deliveryInformation;
        // A receipt without delivery information gets a new one, so the address and status below
        // have an object to land on.
        if (sourceAddress == null) {
            sourceAddress = new DeliveryInformation();
            rec.deliveryInformation = sourceAddress;
        }
        // Each receipt field is written only when the message offers a non-empty value, so
        // otherwise whatever the payload already held stays.
        String value = message.getFirstDestinationPeerName();
        if (value != null && value.length() > 0)
            sourceAddress.address = TelNumbers.toTelUri(value);
        DeliveryInfo delivery = message.ensureDelivery();
        if ((value = delivery.getResultStatus()) != null && (value.length() > 0))
            sourceAddress.deliveryStatus = delivery.getResultStatus();
        header = message.ensureScheduleInfo();
        // Report-only messages take the correlator from the header's transactor id and all others
        // from the timing label. An empty source keeps the payload's existing correlator.
        if (message.isReportOnly()) {
            if ((value = header.getTransactorId()) != null && value.length() > 0)
                rec.correlator = value;
        } else if ((value = message.getTimingLabel()) != null && value.length() > 0)
            rec.correlator = value;
        return true;
    }
}
