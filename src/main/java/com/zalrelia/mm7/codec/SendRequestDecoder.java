/*
 * Decodes an incoming message into a RequestBody, the reverse of SendRequestEncoder. Recipients,
 * priority name, service id and routing peer are copied first. Content id, subject and link id
 * then come from the SSMP multipart, and ObjectRequestHandler supplies the version last.
 * DeliverRequestHandler and SubmitRequestHandler call it as their final step and return its
 * result.
 */
package com.zalrelia.mm7.codec;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartHeader;
import com.zalrelia.m.mm7.RequestBody;
import com.zalrelia.m.mm7.PriorityUtil;
import com.zalrelia.address.PeerAddress;

public final class SendRequestDecoder
{
    public static boolean decodeRequest(SimpleMessage message, RequestBody request)
    {
        //   copy the destination peers
        for (int i = 0; i < message.getDestinationPeerCount(); i++)
        {
            PeerAddress peer = message.getDestinationPeer(i);
            // Recipients are appended to whatever the request already holds, and null peers are
            // not filtered here.
            request.addRecipient(peer);
        }

        // Process packet descriptor properties
        //   originating request value
        PacketDescriptor timing = message.ensureTiming();
        // PriorityUtil turns the numeric priority into its name; SendRequestEncoder uses
        // parsePriority for the opposite direction.
        request.setPriority(PriorityUtil.priorityName(timing.getPriority()));

        // Process report info properties
        //   service id
        ServiceInfo reportInfo = message.ensureReportInfo();
        request.setServiceCode(reportInfo.getServiceId());

        // Process link info properties
        //   routing peer
        LinkInfo linkInfo = message.ensureRouting();
        request.setRoutingPeer(linkInfo.getPayment());

        // Process SSMP message body
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7DataRequest", "getRequest")
                        .append("fail to get SSMP message body !")
                        .flush();
            }
            // Recipients, priority, service id and routing peer are already written on the request
            // when this returns false.
            return false;
        }

        SsmpMessageBody ssmpMessage = (SsmpMessageBody) message.getServiceProvider();
        SsmpMultipartHeader multipart = (SsmpMultipartHeader) ssmpMessage.getMultipartHeader();

        // Process SSMP multipart properties
        //   content id
        request.setContentId(multipart.getContentId());

        //   subject
        request.setSubject(multipart.getSubject());

        // Process link info properties
        //   link id
        request.setLinkedId(linkInfo.getLinkId());

        // Process object properties
        if (!ObjectRequestHandler.handleObjectRequest(message, request))
        {
            // A false here leaves every field above already set on the request.
            return false;
        }

        return true;
    }
}
