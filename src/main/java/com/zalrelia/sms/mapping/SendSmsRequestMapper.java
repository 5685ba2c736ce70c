package com.zalrelia.sms.mapping;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.common.sms.SoapSendSms;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;

/**
 * Builds a text send request from the message; the reverse of SendSmsMessageMapper.
 */
public final class SendSmsRequestMapper {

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
        SoapSendSms rec = (SoapSendSms)request.getPayload();

        if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L))
                SimpleLog.newBuffer("ParlaySendSmsRequest", "getRequest")
                    .message("fail to get SSMP message body !")
                    .write();
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();
        // The body is read back as text, matching the unicode encoding written by the inbound
        // mapper.
        rec.message = ssmpBody.getTextMessage();

        return SendSmsRequestBuilder.buildResult(message, rec);
    }
}
