package com.zalrelia.sms.mapping;

import com.zalrelia.log.LogEntry;
import com.zalrelia.log.LogFilter;
import com.zalrelia.sms.mapping.SendCommon;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.parlay.sms.SendSmsRingtone;
import com.zalrelia.http.HttpRequest;

/**
 * Maps a ringtone send request onto the message; shared result fields are applied by
 * SendSmsResultMapper.
 */
public final class SendSmsRingtoneMessageMapper {

    public static boolean mapFromMessage(SimpleMessage message, HttpRequest request) {
        PacketDescriptor td = message.getPacketDescriptor();
        td.setServiceId(request.serviceId);
        td.setTime(System.currentTimeMillis());
        td.setDone(request.isDone());
        SendCommon.fillMessage(request, message);
        SendSmsRingtone rec = (SendSmsRingtone)request.getRecord();
        SimpleMessage msg = (SimpleMessage)message;

        if (!(message.getBody() instanceof SsmpMessageBody)) {
            if (LogFilter.isEnabled(-9217179587367141376L))
                LogEntry.create("ParlaySendSmsRingtoneMessage", "getMessage")
                    .message("fail to get SSMP message body !")
                    .write();
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)msg.getBody();
        String value = rec.ringtone;
        if (value != null && (value.length() > 0))
        {
            ssmpBody.setEncoding("us-ascii");
            // getBytes() uses the platform default charset, while the label written is us-ascii.
            ssmpBody.setContent(value.getBytes());
        }

        return SendSmsResultMapper.applyResult(msg, rec);
    }
}
