package com.zalrelia.sms.mapping;

import com.zalrelia.codec.UnicodeCodec;
import com.zalrelia.log.LogEntry;
import com.zalrelia.log.LogFilter;
import com.zalrelia.sms.mapping.SendCommon;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.parlay.sms.SendSms;
import com.zalrelia.http.HttpRequest;

/**
 * Maps a text send request onto the message; shared result fields are applied by
 * SendSmsResultMapper.
 */
public final class SendSmsMessageMapper {

    public static boolean mapFromMessage(SimpleMessage message, HttpRequest request) {
        PacketDescriptor td = message.getPacketDescriptor();
        td.setServiceId(request.serviceId);
        td.setTime(System.currentTimeMillis());
        td.setDone(request.isDone());
        SendCommon.fillMessage(request, message);
        SendSms rec = (SendSms)request.getRecord();
        SimpleMessage msg = (SimpleMessage)message;

        if (!(message.getBody() instanceof SsmpMessageBody)) {
            if (LogFilter.isEnabled(-9217179587367141376L))
                LogEntry.create("ParlaySendSmsMessage", "getMessage")
                    .message("fail to get SSMP message body !")
                    .write();
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)msg.getBody();
        String value = rec.message;
        // Text is stored UnicodeCodec-encoded and labelled unicode. Empty text leaves the body as
        // it was.
        if (value != null && (value.length() > 0)) {
            ssmpBody.setEncoding("unicode");
            ssmpBody.setContent(UnicodeCodec.encode(value));
        }

        return SendSmsResultMapper.applyResult(msg, rec);
    }
}
