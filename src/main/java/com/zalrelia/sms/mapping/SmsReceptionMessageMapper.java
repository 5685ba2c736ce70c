/*
 * Maps a SOAP SMS-reception notification into a SimpleMessage. Timing and Parlay context are
 * filled, then the destination is set from the registration identifier and overridden by the
 * activation number when present. The sender address becomes the source peer, and the text is
 * stored encoded in the SSMP body. It returns false without an SSMP body, after the registration
 * identifier has already been applied.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.parlay.SmsMessage;
import com.zalrelia.soap.common.sms.SoapNotifySmsReception;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.address.TelNumbers;

public final class SmsReceptionMessageMapper {

    public static boolean mapFromMessage(SimpleMessage message, HttpRequest request) {
        PacketDescriptor td = message.ensureTiming();
        td.setServiceId(request.getServiceId());
        td.setTransactorTime(System.currentTimeMillis());
        td.setDone(request.isDone());
        ParlayMessageMapper.fillContextFromMessage(request, message);
        SoapNotifySmsReception rec = (SoapNotifySmsReception)request.getPayload();
        // The order matters: the registration identifier is applied first, so a non-empty
        // activation number later replaces it as the only destination.
        if (rec.registrationIdentifier != null && (rec.registrationIdentifier.length() > 0)) {
            if (message.getDestinationPeerCount() > 0)
                message.clearDestinationPeers();
            message.addDestinationPeerName(rec.registrationIdentifier);
        }

        // When this check fails, the destination change above has already been made to the
        // message.
        if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("ParlayNotifySmsReceptionMessage", "getMessage")
                        .message("fail to get SSMP message body !")
                        .write();
            }
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();
        SmsMessage rec_body = rec.message;
        // A notification without a message part keeps the current source peer and body and still
        // returns true.
        if (rec_body != null) {
            if ((rec_body.senderAddress != null) &&
                    (rec_body.senderAddress.length() > 0))
                message.setSourcePeerName(TelNumbers.normalizeTelNumber(rec_body.senderAddress));
            if ((rec_body.activationNumber != null) &&
                    (rec_body.activationNumber.length() > 0)) {
                if (message.getDestinationPeerCount() > 0)
                    message.clearDestinationPeers();
                message.addDestinationPeerName(TelNumbers.normalizeTelNumber(rec_body.activationNumber));
            }
            // The encoding is set to unicode whenever a message part exists, even when empty text
            // leaves the content unchanged.
            ssmpBody.setEncoding("unicode");
            String value = rec_body.text;
            if (value != null && (value.length() > 0))
                ssmpBody.setContent(TextCodec.encode(value));
        }
        return true;
    }
}
