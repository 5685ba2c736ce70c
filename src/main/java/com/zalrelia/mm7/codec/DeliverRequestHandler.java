package com.zalrelia.mm7.codec;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartHeader;
import com.zalrelia.i.ssmp.SsmpMultipartRequestLoader;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.m.mm7.DeliverRequest;
import com.zalrelia.j.session.BaseSession;

public final class DeliverRequestHandler
{
    /**
     * Fills the session's DeliverRequest from an incoming message. The payload is read only after the
     * multipart loads. Returns false when loading fails, when the service provider is not an SSMP
     * body, or when SendRequestDecoder fails.
     */
    public static boolean handleDeliverRequest(SimpleMessage message, BaseSession session)
    {
        // Process schedule properties
        //   request name
        HeaderBuilder scheduleInfo = message.ensureScheduleInfo();
        scheduleInfo.setCommand("DeliverReq");

        // Process packet descriptor properties

        //   request value
        session.setSystemType(message.ensureTiming().getMessageId());

        // Process multipart object
        if (!SsmpMultipartRequestLoader.loadMultipartRequest(message, session))
        {
            return false;
        }
        DeliverRequest deliver = (DeliverRequest) session.getPayload();

        // Process link info properties
        LinkInfo linkInfo = message.ensureRouting();
        String routingType = linkInfo.getType();
        // The peer name is copied only for THIRD_PARTY routing; a null routing type skips this
        // step.
        if (routingType != null && routingType.equals("THIRD_PARTY"))
        {
            deliver.setReplyCharging(linkInfo.getPayment());
        }

        //   server id defaults to the source id
        deliver.setMmsRelayServerId(message.getSourcePeerId());

        //   sender
        deliver.setSender(message.ensureSourcePeer());

        // Process SSMP options properties
        if (message.getServiceProvider() instanceof SsmpMessageBody)
        {
            // Process SSMP multipart properties
            SsmpMessageBody ssmpMessage = (SsmpMessageBody) message.getServiceProvider();
            SsmpMultipartHeader multipart = (SsmpMultipartHeader) ssmpMessage.getMultipartHeader();

            long timestamp = multipart.getGenerateDate();
            //   set message timestamp as current if the property is absent
            if (timestamp <= 0)
            {
                timestamp = System.currentTimeMillis();
            }
            deliver.setTimeStamp(timestamp);

            // Process SSMP options properties
            SsmpOptionsHeader options = ssmpMessage.getOptionsHeader(false);

            // If options are absent, the source-id default stays in place.
            if (options != null)
            {
                //   getting the serverID option
                String serverId = options.getOption("serverID");
                if (serverId != null && serverId.length() > 0)
                {
                    options.removeOption("serviceID");
                    deliver.setMmsRelayServerId(serverId);
                }
            }

            if (!SendRequestDecoder.decodeRequest(message, deliver))
            {
                return false;
            }

            return true;
        }

        if (DebugFlags.isEnabled(-9217179587367141376L))
        {
            SimpleLog.newBuffer("MM7DeliveryRequest", "getRequest")
                    .append("fail to get SSMP message body !")
                    .flush();
        }

        return false;
    }
}
