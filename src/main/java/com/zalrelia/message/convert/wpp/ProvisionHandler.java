package com.zalrelia.message.convert.wpp;

import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.j.http.HttpRequest;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.wpp.envelope.WppPsCommand;

import java.io.UnsupportedEncodingException;

/**
 * Fills a message from the WPP_PS command of an incoming request; the reverse of SubmitHandler.
 */
public final class ProvisionHandler
{
    /**
     * The pushed content becomes the UTF-8 text of the SSMP body. Returns false without an SSMP
     * body.
     */
    public static boolean handle(SimpleMessage message, HttpRequest request)
    {
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
            return false;

        WppPsCommand push = (WppPsCommand) request.getEnvelopeContent();
        message.setTimingLabel(push.getMessageId());
        message.setSourcePeerId(push.getSenderId());
        if (push.getReceiverId() != null && push.getReceiverId().length() > 0)
            message.addDestinationPeerName(push.getReceiverId());
        message.ensureReportInfo().setServiceId(push.getServiceId());
        // A push asks for its result notification by naming where it goes, as WppSession fills
        // notify_request_to for an outgoing push that needs a report.
        message.setReportNeeded(push.getNotifyRequestTo() != null && push.getNotifyRequestTo().length() > 0);

        String content = push.getContent();
        if (content != null)
        {
            SsmpMessageBody body = (SsmpMessageBody) message.getServiceProvider();
            try
            {
                body.setContent(content.getBytes("utf8"));
                body.setCharset("utf8");
            }
            catch (UnsupportedEncodingException e)
            {
                return false;
            }
        }
        return true;
    }
}
