package com.zalrelia.sms.mapping;

import com.zalrelia.log.LogEntry;
import com.zalrelia.log.LogFilter;
import com.zalrelia.sms.mapping.SendCommon;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.parlay.sms.SendSmsLogo;
import com.zalrelia.http.HttpRequest;

/**
 * Maps a logo send request onto the message; shared result fields are applied by
 * SendSmsResultMapper.
 */
public final class SendSmsLogoMessageMapper {

    public static boolean mapFromMessage(SimpleMessage message, HttpRequest request) {
        PacketDescriptor td = message.getPacketDescriptor();
        td.setServiceId(request.serviceId);
        td.setTime(System.currentTimeMillis());
        td.setDone(request.isDone());
        SendCommon.fillMessage(request, message);
        SendSmsLogo rec = (SendSmsLogo)request.getRecord();
        SimpleMessage msg = (SimpleMessage)message;

        if (!(message.getBody() instanceof SsmpMessageBody)) {
            if (LogFilter.isEnabled(-9217179587367141376L))
                LogEntry.create(msg, "ParlaySendSmsLogoMessage.getMessage")
                    .message("fail to get SSMP message body !");
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)msg.getBody();
        // The image is stored as raw binary. An empty or missing image leaves the body's content
        // and encoding untouched.
        if (rec.image != null && (rec.image.length > 0)) {
            ssmpBody.setEncoding("binary");
            ssmpBody.setContent(rec.image);
        }

        // The result of this call is the method's result, so its checks decide success.
        return SendSmsResultMapper.applyResult(msg, rec);
    }
}
