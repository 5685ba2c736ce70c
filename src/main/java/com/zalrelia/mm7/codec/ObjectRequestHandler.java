package com.zalrelia.mm7.codec;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartHeader;
import com.zalrelia.m.mm7.Mm7Version;
import com.zalrelia.m.mm7.VersionedPdu;

public final class ObjectRequestHandler
{
    /**
     * Reverse of ObjectMessageHandler: copies the multipart's version into the body, or the
     * default version when the message carries none. Returns false without any change when the
     * provider is not an SSMP body.
     */
    public static boolean handleObjectRequest(SimpleMessage message, VersionedPdu object)
    {
        // Process SSMP message body
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7ObjectRequest", "getRequest")
                        .append("fail to get SSMP message body !")
                        .flush();
            }
            return false;
        }

        SsmpMessageBody ssmpMessage = (SsmpMessageBody) message.getServiceProvider();
        SsmpMultipartHeader multipart = (SsmpMultipartHeader) ssmpMessage.getMultipartHeader();

        String version = multipart.getCurrentVersion();
        object.setVersion((version != null && version.length() > 0) ? version : Mm7Version.DEFAULT);

        return true;
    }
}
