/*
 * Builds a SOAP SMS-reception notification from a SimpleMessage. Session info and the Parlay
 * context are set first. The first destination peer then serves as the registration identifier
 * and, as a tel URI, as the activation number. The source peer becomes the sender tel URI, and the
 * SSMP body's text becomes the message text.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.parlay.SmsMessage;
import com.zalrelia.soap.common.sms.SoapNotifySmsReception;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.address.TelNumbers;

public final class SmsReceptionRequestMapper {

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
        SoapNotifySmsReception rec = (SoapNotifySmsReception)request.getPayload();
        // One value feeds two fields: a peer 12345 gives registration identifier 12345 and
        // activation number toTelUri("12345"). Empty values keep what the payload held.
        String value = message.getFirstDestinationPeerName();
        if (value != null && value.length() > 0)
            rec.registrationIdentifier = value;
        SmsMessage rec_body = rec.message;
        // A payload without a message part gets a new one, so sender, activation number and text
        // have a target.
        if (rec_body == null) {
            rec_body = new SmsMessage();
            rec.message = rec_body;
        }
        String sender;
        if ((sender = message.getSourcePeerId()) != null && (sender.length() > 0))
            rec_body.senderAddress = TelNumbers.toTelUri(sender);
        if (value != null && value.length() > 0)
            rec_body.activationNumber = TelNumbers.toTelUri(value);
        // Without an SSMP body it returns false with the addresses already written but no text.
        if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("ParlayNotifySmsReceptionRequest", "getRequest")
                    .message("fail to get SSMP message body !")
                        .write();
            }
            return false;
        }
        rec_body.text = ((SsmpMessageBody)message.getServiceProvider()).getTextMessage();
        return true;
    }
}
