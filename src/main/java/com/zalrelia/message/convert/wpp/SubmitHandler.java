package com.zalrelia.message.convert.wpp;

import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.j.http.HttpRequest;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.wpp.envelope.WppPsCommand;

/**
 * Fills the WPP_PS command of an outgoing request from a message.
 */
public final class SubmitHandler
{
    /**
     * The message id is the message's timing label, the text of its SSMP body becomes the pushed
     * content and its WPP.href option the href. Returns false without an SSMP body.
     */
    public static boolean handle(SimpleMessage message, HttpRequest request)
    {
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
            return false;

        WppPsCommand push = (WppPsCommand) request.getEnvelopeContent();
        push.setMessageId(message.getTimingLabel());
        push.setSenderId(message.getSourcePeerId());
        push.setReceiverId(message.getFirstDestinationPeerName());
        push.setServiceId(message.ensureReportInfo().getServiceId());
        push.setReportNeeded(message.isReportNeeded());
        push.setContent(((SsmpMessageBody) message.getServiceProvider()).getTextMessage());
        SsmpOptionsHeader options = ((SsmpMessageBody) message.getServiceProvider()).getOptionsHeader(false);
        if (options != null)
            push.setHref(options.getString("WPP.href", null));
        return true;
    }
}
