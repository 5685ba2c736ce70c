/*
 * Builds a SOAP send-logo request from a SimpleMessage. Session info on the request is created if
 * missing and set from the message, and the Parlay context is copied. The SSMP body's raw content
 * becomes the image, and SendSmsRequestBuilder fills sender, addresses, charging and receipt
 * request. When the message has no SSMP body it returns false, with session and context already
 * written.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.common.sms.SoapSendSmsLogo;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;

public final class SendSmsLogoRequestMapper {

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
        SoapSendSmsLogo rec = (SoapSendSmsLogo)request.getPayload();

        if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L))
                SimpleLog.newBuffer("ParlaySendSmsLogoRequest", "getRequest")
                    .message("fail to get SSMP message body !")
                    .write();
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();
        // The content is copied as is, even if null, and the format is fixed to SmartMessaging
        // before the shared fields are built.
        rec.image = ssmpBody.getContent();
        rec.smsFormat = "SmartMessaging";

        return SendSmsRequestBuilder.buildResult(message, rec);
    }
}
