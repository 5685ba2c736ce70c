package com.zalrelia.sms.mapping;

import com.zalrelia.codec.UnicodeCodec;
import com.zalrelia.log.LogEntry;
import com.zalrelia.log.LogFilter;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.sms.mapping.ReceptionCommon;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.parlay.SmsMessage;
import com.zalrelia.soap.parlay.sms.NotifySmsReception;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.util.address.AddressUri;

/**
 * Copies an inbound SMS notification into the message.
 */
public final class SmsReceptionMessageMapper {

    public static boolean mapFromMessage(SimpleMessage message, HttpRequest request) {
        PacketDescriptor td = message.getPacketDescriptor();
        td.setServiceId(request.serviceId);
        td.setTime(System.currentTimeMillis());
        td.setDone(request.isDone());
        ReceptionCommon.fillMessage(request, message);
        NotifySmsReception rec = (NotifySmsReception)request.getRecord();
        SimpleMessage msg = (SimpleMessage)message;
        // Recipients may be replaced twice: first by registrationIdentifier, then by
        // activationNumber below, so a non-empty activationNumber wins.
        if (rec.registrationIdentifier != null && (rec.registrationIdentifier.length() > 0)) {
            if (msg.getRecipientCount() > 0)
                msg.clearRecipients();
            msg.addRecipient(rec.registrationIdentifier);
        }

        // The recipient change above has already been applied when this returns false.
        if (!(msg.getBody() instanceof SsmpMessageBody)) {
            if (LogFilter.isEnabled(-9217179587367141376L)) {
                LogEntry.create("ParlayNotifySmsReceptionMessage", "getMessage")
                        .message("fail to get SSMP message body !")
                        .write();
            }
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)msg.getBody();
        SmsMessage rec_body = rec.message;
        if (rec_body != null) {
            if ((rec_body.senderAddress != null) &&
                    (rec_body.senderAddress.length() > 0))
                msg.setSender(AddressUri.fromUri(rec_body.senderAddress));
            if ((rec_body.activationNumber != null) &&
                    (rec_body.activationNumber.length() > 0)) {
                if (msg.getRecipientCount() > 0)
                    msg.clearRecipients();
                msg.addRecipient(AddressUri.fromUri(rec_body.activationNumber));
            }
            // Encoding is set to unicode whenever a body record exists. With empty text, the
            // content keeps its previous bytes under this label.
            ssmpBody.setEncoding("unicode");
            String value = rec_body.text;
            if (value != null && (value.length() > 0))
                ssmpBody.setContent(UnicodeCodec.encode(value));
        }
        return true;
    }
}
