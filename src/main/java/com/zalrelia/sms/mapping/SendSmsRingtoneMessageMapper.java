/*
 * Maps a SOAP send-ringtone request into a SimpleMessage. After timing and Parlay context are
 * filled, a non-empty ringtone string is stored in the SSMP body as bytes labelled us-ascii. The
 * shared sender, destination, charging and receipt fields are then applied by SendSmsResultMapper,
 * whose result is returned. It returns false when the message has no SSMP body.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.common.sms.SoapSendSmsRingtone;
import com.zalrelia.http.HttpRequest;

public final class SendSmsRingtoneMessageMapper {

    public static boolean mapFromMessage(SimpleMessage message, HttpRequest request) {
        PacketDescriptor td = message.ensureTiming();
        td.setServiceId(request.getServiceId());
        td.setTransactorTime(System.currentTimeMillis());
        td.setDone(request.isDone());
        ParlayMessageMapper.fillContextFromMessage(request, message);
        SoapSendSmsRingtone rec = (SoapSendSmsRingtone)request.getPayload();

        if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L))
                SimpleLog.newBuffer("ParlaySendSmsRingtoneMessage", "getMessage")
                    .message("fail to get SSMP message body !")
                    .write();
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();
        String value = rec.ringtone;
        // A null or empty ringtone leaves the body's content and encoding unchanged.
        if (value != null && (value.length() > 0))
        {
            ssmpBody.setEncoding("us-ascii");
            ssmpBody.setContent(value.getBytes());
        }

        return SendSmsResultMapper.applyResult(message, rec);
    }
}
