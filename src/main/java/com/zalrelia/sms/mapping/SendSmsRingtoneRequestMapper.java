/*
 * Builds a SOAP send-ringtone request from a SimpleMessage. Session info on the request is created
 * if missing and set from the message's session id and key, and the Parlay context is copied. The
 * SSMP body's text becomes the ringtone, and SendSmsRequestBuilder adds sender, addresses,
 * charging and receipt request. A message without an SSMP body returns false, with session and
 * context already written.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.common.sms.SoapSendSmsRingtone;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;

public final class SendSmsRingtoneRequestMapper {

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
        SoapSendSmsRingtone rec = (SoapSendSmsRingtone)request.getPayload();

        if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L))
                SimpleLog.newBuffer("ParlaySendSmsRingtoneRequest", "getRequest")
                    .message("fail to get SSMP message body !")
                    .write();
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();
        // The format is fixed to Ems before the shared fields are built, whatever the payload
        // held.
        rec.ringtone = ssmpBody.getTextMessage();
        rec.smsFormat = "Ems";

        return SendSmsRequestBuilder.buildResult(message, rec);
    }
}
