package com.zalrelia.sms.mapping;

import com.zalrelia.log.LogEntry;
import com.zalrelia.log.LogFilter;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.sms.mapping.SendCommon;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.parlay.sms.SendSmsLogo;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;

/**
 * Builds a logo send request from the message; the reverse of SendSmsLogoMessageMapper.
 */
public final class SendSmsLogoRequestMapper {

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
        SendSmsLogo rec = (SendSmsLogo)request.getRecord();
        SimpleMessage msg = (SimpleMessage)message;

        if (!(message.getBody() instanceof SsmpMessageBody)) {
            if (LogFilter.isEnabled(-9217179587367141376L))
                LogEntry.create(msg, "ParlaySendSmsLogoRequest.getRequest")
                    .message("fail to get SSMP message body !")
                    .write();
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)msg.getBody();
        // The body's raw bytes go into the image unchanged, and the format is fixed to
        // SmartMessaging for every logo.
        rec.image = ssmpBody.getContent();
        rec.smsFormat = "SmartMessaging";

        // Addresses, sender, charging and receipt are filled by the shared builder.
        return SendSmsRequestBuilder.buildResult(msg, rec);
    }
}
