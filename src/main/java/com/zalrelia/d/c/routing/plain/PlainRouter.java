/*
 * Decodes packets by command into session or form types. Command 3 becomes BaseSession when
 * ContentTypes reports XML text or multipart and FormRequest otherwise; command 9 becomes
 * IndexedSession or Response. Other commands throw ProtocolException, and every routed result has
 * onEncoded called on it before it is returned.
 */
package com.zalrelia.d.c.routing.plain;

import com.zalrelia.HexFormat;
import com.zalrelia.d.c.channel.PacketChannel;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.FormRequest;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.Response;
import com.zalrelia.j.session.BaseSession;
import com.zalrelia.j.session.IndexedSession;

public final class PlainRouter extends PacketChannel
{
    protected final Packet decodePacket(Packet packet)
            throws ProtocolException
    {
        if (DebugFlags.isEnabled(7599824371187711L))
            SimpleLog.logPacket(packet);

        Packet result;

        final String contentType = packet.getHeader("Content-Type");

        switch (packet.command)
        {
            // request
            case 3:
                // Unlike the media routers, a request that is neither XML text nor multipart
                // becomes a FormRequest here, not a Request.
                if (ContentTypes.isTextXml(contentType)
                        || ContentTypes.isMultipart(contentType))
                    result = new BaseSession(packet);
                else
                    result = new FormRequest(packet);
                break;

            // response
            case 9:
                if (ContentTypes.isTextXml(contentType)
                        || ContentTypes.isMultipart(contentType))
                    result = new IndexedSession(packet);
                else
                    result = new Response(packet);
                break;

            default:
                // Reached for any command other than 3 or 9; in that case nothing is logged after
                // decoding.
                throw new ProtocolException("command(0x" + HexFormat.format(packet.command) + ") not supported");
        }

        result.onEncoded();

        if (DebugFlags.isEnabled(7599824371187711L))
            SimpleLog.logPacket(result);

        return result;
    }
}
