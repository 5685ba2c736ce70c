package com.zalrelia.sms.mapping;

import com.zalrelia.log.LogEntry;
import com.zalrelia.log.LogFilter;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.sms.mapping.ReceptionCommon;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.parlay.SmsMessage;
import com.zalrelia.soap.parlay.sms.NotifiedSmsMessage;
import com.zalrelia.soap.parlay.sms.NotifySmsReception;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.util.address.AddressUri;

/**
 * Builds an inbound SMS notification request from the message; the reverse of
 * SmsReceptionMessageMapper.
 */
public final class SmsReceptionRequestMapper {

    public static boolean mapToRequest(SimpleMessage message, HttpRequest request) {
        SessionInfo session = request.getSessionInfo();
        if (session == null) {
            session = new SessionInfo();
            request.setSessionInfo(session);
        }
        session.setId(message.getSessionId());
        session.setKey(message.getSessionKey());
        HeaderBuilder header = message.getHeader();
        header.setDone(request.isDone());
        ReceptionCommon.fillRequest(request, message);
        NotifySmsReception rec = (NotifySmsReception)request.getRecord();
        SimpleMessage msg = (SimpleMessage)message;
        // The first recipient feeds two fields: registrationIdentifier as is, and activationNumber
        // in URI form below.
        String value = message.getFirstRecipient();
        if (value != null && value.length() > 0)
            rec.registrationIdentifier = value;
        SmsMessage rec_body = rec.message;
        // A NotifiedSmsMessage is created if absent so the sender, number and text have a target.
        if (rec_body == null) {
            rec_body = new NotifiedSmsMessage();
            rec.message = rec_body;
        }
        String sender;
        if ((sender = msg.getSender()) != null && (sender.length() > 0))
            rec_body.senderAddress = AddressUri.toUri(sender);
        if (value != null && value.length() > 0)
            rec_body.activationNumber = AddressUri.toUri(value);
        // Checked after the address fields are written, so a false return leaves the request
        // partly filled.
        if (!(msg.getBody() instanceof SsmpMessageBody)) {
            if (LogFilter.isEnabled(-9217179587367141376L)) {
                LogEntry.create("ParlayNotifySmsReceptionRequest", "getRequest")
                    .message("fail to get SSMP message body !")
                        .write();
            }
            return false;
        }
        rec_body.text = ((SsmpMessageBody)msg.getBody()).getText();
        return true;
    }
}
