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

public final class SendRequestEncoder
{
    /**
     * Copies a request body onto the message: destination peers, header value, service id,
     * routing peer, content id, timestamp, link id and object id. If the service provider is
     * not an SSMP body it returns false, and the fields written before that check stay written.
     */
    public static boolean encodeRequest(SimpleMessage message, RequestBody request)
    {
        // Replace the destination peers
        if (message.getDestinationPeerCount() > 0)
        {
            message.clearDestinationPeers();
        }
        // Existing destination peers were cleared above, so the message ends up with exactly the
        // request's peers, in the same order.
        for (int i = 0; i < request.getRecipientCount(); i++)
        {
            PeerAddress peer = request.getRecipient(i);
            message.addDestinationPeer(peer);
        }

        // Process packet descriptor properties
        //   originating request value
        PacketDescriptor timing = message.ensureTiming();
        timing.setPriority(PriorityUtil.parsePriority(request.getPriority()));

        // Process report info properties
        //   service id
        ServiceInfo reportInfo = message.ensureReportInfo();
        reportInfo.setServiceId(request.getServiceCode());

        // Process link info properties
        //   routing peer
        LinkInfo linkInfo = message.ensureRouting();
        linkInfo.setPayment(request.getRoutingPeer());

        // Process SSMP message body
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7DataMessage", "getMessage")
                        .append("fail to get SSMP message body !")
                        .flush();
            }
            return false;
        }

        SsmpMessageBody ssmpMessage = (SsmpMessageBody) message.getServiceProvider();
        SsmpMultipartHeader multipart = (SsmpMultipartHeader) ssmpMessage.getMultipartHeader();

        // Process SSMP multipart properties
        //   content id
        multipart.setContentId(request.getContentId());

        //   timestamp
        long timestamp = request.getTimeStamp();
        // A zero or negative time means absent, and the multipart keeps whatever timestamp it
        // already had.
        if (timestamp > 0)
        {
            multipart.setGenerateDate(timestamp);
        }

        //   subject
        String subject = request.getSubject();
        if (subject != null && subject.length() > 0)
        {
            multipart.setSubject(subject);
        }

        // Process link info properties
        //   link id
        linkInfo.setLinkId(request.getLinkedId());

        // Process object properties
        if (!ObjectMessageHandler.handleObjectMessage(message, request))
        {
            return false;
        }

        return true;
    }
}
