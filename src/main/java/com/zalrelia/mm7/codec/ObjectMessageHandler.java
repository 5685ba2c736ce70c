/*
 * Copies a PDU's version onto the SSMP multipart header of an outgoing message; SendRequestEncoder
 * and ReportMessageHandler call it as their last step, and ObjectRequestHandler does the reverse
 * for incoming messages.
 */
package com.zalrelia.mm7.codec;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartHeader;
import com.zalrelia.m.mm7.VersionedPdu;

public final class ObjectMessageHandler
{
    public static boolean handleObjectMessage(SimpleMessage message, VersionedPdu object)
    {
        // Process SSMP message body
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7ObjectMessage", "getMessage")
                        .append("fail to get SSMP message body !")
                        .flush();
            }
            return false;
        }

        // Process SSMP multipart properties
        SsmpMessageBody ssmpMessage = (SsmpMessageBody) message.getServiceProvider();
        SsmpMultipartHeader multipart = (SsmpMultipartHeader) ssmpMessage.getMultipartHeader();

        // The version is written as is, with no null or empty check; only the reading side
        // substitutes the default version for a missing one.
        multipart.setCurrentVersion(object.getVersion());

        return true;
    }
}
