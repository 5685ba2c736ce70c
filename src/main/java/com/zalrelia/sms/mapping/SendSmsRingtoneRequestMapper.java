package com.zalrelia.sms.mapping;

import com.zalrelia.log.LogEntry;
import com.zalrelia.log.LogFilter;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.sms.mapping.SendCommon;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.parlay.sms.SendSmsRingtone;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;

/**
 * Builds a ringtone send request from the message; the reverse of SendSmsRingtoneMessageMapper.
 */
public final class SendSmsRingtoneRequestMapper {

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
        SendSmsRingtone rec = (SendSmsRingtone)request.getRecord();
        SimpleMessage msg = (SimpleMessage)message;

        if (!(message.getBody() instanceof SsmpMessageBody)) {
            if (LogFilter.isEnabled(-9217179587367141376L))
                LogEntry.create("ParlaySendSmsRingtoneRequest", "getRequest")
                    .message("fail to get SSMP message body !")
                    .write();
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)msg.getBody();
        // The ringtone is read as text, and the format is fixed to Ems for every ringtone.
        rec.ringtone = ssmpBody.getText();
        rec.smsFormat = "Ems";

        return SendSmsRequestBuilder.buildResult(msg, rec);
    }
}
