package com.zalrelia.i.parlay.handler;

import com.zalrelia.address.TelNumbers;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.soap.parlay.DeliveryInformation;
import com.zalrelia.m.g.messaging.NotifyDeliveryReceipt;

/**
 * Parlay request mapping methods for handler usage.
 */
public final class ParlayNotifyMmsRequestMapper {

    /**
     * Build Parlay notify MMS request message.
     * @param message Destination message (must not be <code>null</code>).
     * @param request Source request (must not be <code>null</code>).
     * @return Operation sucess status.
     */
    public static boolean buildNotifyMmsRequest(SimpleMessage message, HttpRequest request) {
        // get or build session data
        SessionInfo session = request.getSessionInfo();
        // A missing session is created and attached; its id and name always come from the message.
        if (session == null) {
            session = new SessionInfo();
            request.setSessionInfo(session);
        }
        session.setSessionId(message.getSessionId());
        session.setSessionName(message.getSessionName());
        // copy request headers
        final HeaderBuilder mhb = message.ensureScheduleInfo();
        mhb.setHeaders(request.getHeaders());
        // fill message header
        ParlayMessageMapper.fillMessageFromContext(request, message);
        // get typed message
        final NotifyDeliveryReceipt notify = (NotifyDeliveryReceipt) request.getPayload();
        // build destination
        DeliveryInformation addr = notify.deliveryInformation;
        // The receipt gets an address holder when it has none, so the fields below always have a
        // target.
        if (addr == null) {
            notify.deliveryInformation = addr = new DeliveryInformation();
        }
        // copy destination address
        String value = message.getFirstDestinationPeerName();
        // Without a destination peer, the address already in the receipt stays.
        if ((value != null) && (value.length() > 0)) {
            addr.address = TelNumbers.toTelUri(value);
        }
        // copy destination label
        final DeliveryInfo di = message.ensureDelivery();
        if (((value = di.getStatus()) != null) && (value.length() > 0)) {
            addr.deliveryStatus = di.getStatus();
        }
        // fill message identifier
        final HeaderBuilder hb = message.ensureScheduleInfo();
        // Report-only messages reuse the header's message id. Others use the timing label, which
        // ParlaySendMmsMessageHandler fills from the receipt value.
        if (message.isReportOnly()) {
            if (((value = hb.getMessageId()) != null) && (value.length() > 0)) {
                notify.correlator = value;
            }
        } else {
            if (((value = message.getTimingLabel()) != null) && (value.length() > 0)) {
                notify.correlator = value;
            }
        }
        return true;
    }

}
