/*
 * Decodes packets into typed request and response objects from the command and a chain of
 * Content-Type checks. Commands 1 and 3 share the request branch, and command 9 takes the response
 * branch. Inside each branch the MMS message test comes first, then form data, then URL-encoded
 * form, then a fallback. Any other command raises ProtocolException before onEncoded runs.
 */
package com.zalrelia.d.c.routing.mixed;

import com.zalrelia.HexFormat;
import com.zalrelia.d.c.channel.PacketChannel;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.FormRequest;
import com.zalrelia.http.packet.FormResponse;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.Response;
import com.zalrelia.http.multipart.JsonRequest;
import com.zalrelia.http.multipart.XmlRequest;
import com.zalrelia.mms.mm1.MultipartBodyRequest;
import com.zalrelia.mms.mm1.MultipartRequest;

public final class MixedRouter extends PacketChannel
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
            // requests
            case 1:
            case 3:
                // The checks run in order and the first match wins, so a type satisfying more than
                // one predicate gets the earliest class. A Content-Type matching none of them
                // still yields a FormRequest.
                if (ContentTypes.isMmsMessage(contentType))
                    result = new MultipartRequest(packet);
                else if (ContentTypes.isFormData(contentType))
                    result = new JsonRequest(packet);
                else if (ContentTypes.isFormUrlEncoded(contentType))
                    result = new FormRequest(packet);
                else
                    result = new FormRequest(packet);
                break;

            // responses
            case 9:
                // Responses use the same order, but the fallback here is a plain Response rather
                // than a form class.
                if (ContentTypes.isMmsMessage(contentType))
                    result = new MultipartBodyRequest(packet);
                else if (ContentTypes.isFormData(contentType))
                    result = new XmlRequest(packet);
                else if (ContentTypes.isFormUrlEncoded(contentType))
                    result = new FormResponse(packet);
                else
                    result = new Response(packet);
                break;

            default:
                throw new ProtocolException("command(0x" + HexFormat.format(packet.command) + ") not supported");
        }

        result.onEncoded();

        if (DebugFlags.isEnabled(7599824371187711L))
            SimpleLog.logPacket(result);

        return result;
    }
}
