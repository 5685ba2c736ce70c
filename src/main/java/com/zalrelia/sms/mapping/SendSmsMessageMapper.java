/*
 * Maps a SOAP send-SMS request into a SimpleMessage. After timing and Parlay context are filled,
 * the text is stored in the message's SSMP body. Sender, destinations, charging and receipt
 * handling go to SendSmsResultMapper, whose result is returned. A message whose service provider
 * is not an SSMP body yields false before any text or shared field is applied.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.soap.common.sms.SoapSendSms;
import com.zalrelia.http.HttpRequest;

public final class SendSmsMessageMapper {

    public static boolean mapFromMessage(SimpleMessage message, HttpRequest request) {
        PacketDescriptor td = message.ensureTiming();
        td.setServiceId(request.getServiceId());
        td.setTransactorTime(System.currentTimeMillis());
        td.setDone(request.isDone());
        ParlayMessageMapper.fillContextFromMessage(request, message);
        // The cast assumes a send-SMS payload, so any other payload type throws
        // ClassCastException.
        SoapSendSms rec = (SoapSendSms)request.getPayload();

        if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L))
                SimpleLog.newBuffer("ParlaySendSmsMessage", "getMessage")
                    .message("fail to get SSMP message body !")
                    .write();
            return false;
        }

        SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();
        String value = rec.message;
        // Text is stored TextCodec-encoded and labelled unicode. Empty text leaves the body as
        // it was.
        if (value != null && (value.length() > 0)) {
            ssmpBody.setEncoding("unicode");
            ssmpBody.setContent(TextCodec.encode(value));
        }

        return SendSmsResultMapper.applyResult(message, rec);
    }
}
