package com.zalrelia.sms.mapping;

import com.zalrelia.log.LogEntry;
import com.zalrelia.log.LogFilter;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.sms.mapping.SendCommon;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.parlay.sms.SendSms;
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
        session.setKey(message.getSessionKey());
        HeaderBuilder header = message.getHeader();
        header.setDone(request.isDone());
        SendCommon.fillRequest(request, message);
        SendSms rec = (SendSms)request.getRecord();
        SimpleMessage msg = (SimpleMessage)message;

        if (!(message.getBody() instanceof SsmpMessageBody)) {
            if (LogFilter.isEnabled(-9217179587367141376L))
                LogEntry.create("ParlaySendSmsRequest", "getRequest")
                    .message("fail to get SSMP message body !")
                    .write();
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)msg.getBody();
        // The body is read back as text, matching the unicode encoding written by the inbound
        // mapper.
        rec.message = ssmpBody.getText();

        return SendSmsRequestBuilder.buildResult(msg, rec);
    }
}
