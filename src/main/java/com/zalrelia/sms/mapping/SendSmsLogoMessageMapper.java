/*
 * Maps a SOAP send-logo request into a SimpleMessage whose service provider must be an SSMP
 * message body. After timing and Parlay context are filled, a non-empty logo image is stored as
 * binary content. Sender, destinations, charging and receipt data are then applied by
 * SendSmsResultMapper, whose result is returned.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.common.sms.SoapSendSmsLogo;
import com.zalrelia.http.HttpRequest;

public final class SendSmsLogoMessageMapper {

    public static boolean mapFromMessage(SimpleMessage message, HttpRequest request) {
        PacketDescriptor td = message.ensureTiming();
        td.setServiceId(request.getServiceId());
        td.setTransactorTime(System.currentTimeMillis());
        td.setDone(request.isDone());
        ParlayMessageMapper.fillContextFromMessage(request, message);
        SoapSendSmsLogo rec = (SoapSendSmsLogo)request.getPayload();

        // Without an SSMP body there is nowhere to put the image, so mapping stops with false.
        if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L))
                SimpleLog.newBuffer("ParlaySendSmsLogoMessage", "getMessage")
                    .message("fail to get SSMP message body !");
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();
        // A null or empty image leaves the body's existing content and encoding unchanged.
        if (rec.image != null && (rec.image.length > 0)) {
            ssmpBody.setEncoding("binary");
            ssmpBody.setContent(rec.image);
        }

        return SendSmsResultMapper.applyResult(message, rec);
    }
}
