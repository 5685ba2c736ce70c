/*
 * Turns a decoded HTTP packet into a typed request or response. It picks HttpRequestAlt or
 * HttpRequestAltAsync when ContentTypes reports XML text or multipart, and plain Request or
 * Response otherwise. It replaces BaseMediaRouter.decodePacket entirely rather than calling it, so
 * the two have to be kept in step by hand.
 */
package com.zalrelia.d.c.routing.media;

import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.Request;
import com.zalrelia.http.packet.Response;
import com.zalrelia.http.HttpRequestAlt;
import com.zalrelia.http.HttpRequestAltAsync;

public final class AltMediaRouter extends BaseMediaRouter
{
    protected final Packet decodePacket(Packet packet)
            throws ProtocolException
    {
        // With this debug flag on, the raw packet is logged here and the typed result is logged
        // again below.
        if (DebugFlags.isEnabled(7599824371187711L))
            SimpleLog.logPacket(packet);

        Packet result;

        final String contentType = packet.getHeader("Content-Type");

        switch (packet.command)
        {
            // request
            case 3:
                if (ContentTypes.isTextXml(contentType)
                        || ContentTypes.isMultipart(contentType))
                    result = new HttpRequestAlt(packet);
                else
                    result = new Request(packet);
                break;

            // response
            case 9:
                if (ContentTypes.isTextXml(contentType)
                        || ContentTypes.isMultipart(contentType))
                    result = new HttpRequestAltAsync(packet);
                else
                    result = new Response(packet);
                break;

            default:
                // Only commands 3 and 9 are routed; any other, such as 1, ends decoding with a
                // ProtocolException naming the code in hex.
                throw new ProtocolException("command(0x" + HexFormat.format(packet.command) + ") not supported");
        }

        result.onEncoded();

        if (DebugFlags.isEnabled(7599824371187711L))
            SimpleLog.logPacket(result);

        return result;
    }
}
