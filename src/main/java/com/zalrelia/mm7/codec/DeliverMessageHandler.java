package com.zalrelia.mm7.codec;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartMessageLoader;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.m.mm7.DeliverRequest;
import com.zalrelia.address.ChinaCountryCode;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.j.session.BaseSession;

public final class DeliverMessageHandler
{
    /**
     * Builds an outgoing deliver message from the session's DeliverRequest. The payload is read only
     * after the multipart loads; a failed load returns false before the payload is touched. Also
     * returns false for a non-SSMP body or missing options; otherwise returns the encoder's
     * result.
     */
    public static boolean handleDeliver(SimpleMessage message, BaseSession session)
    {
        // Process packet descriptor properties
        //   originating request name
        PacketDescriptor timing = message.ensureTiming();
        timing.setCommand("DeliverReq");

        // Process multipart object
        if (!SsmpMultipartMessageLoader.loadMultipart(message, session))
        {
            return false;
        }
        DeliverRequest deliver = (DeliverRequest) session.getPayload();

        // Process source peer
        PeerAddress peer = deliver.getReplyCharging();
        // A sender address routes the message as THIRD_PARTY through that peer.
        if (peer != null)
        {
            LinkInfo linkInfo = message.ensureRouting();
            linkInfo.setPayment(peer);
            linkInfo.setType("THIRD_PARTY");
        }

        // Process destination peer
        peer = deliver.getSender();
        // The recipient becomes the message's source peer. Its address is stripped in two passes:
        // first the form without a plus, then the form with one.
        if (peer != null)
        {
            message.setSourcePeer(peer);

            // Strip the country code from the address
            peer.setAddress(ChinaCountryCode.stripCountryCode(peer.getAddress()));
            peer.setAddress(ChinaCountryCode.stripPlusCountryCode(peer.getAddress()));
        }

        // Process SSMP options properties
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7DeliveryMessage", "getMessage")
                        .append("fail to get SSMP message body !")
                        .flush();
            }
            return false;
        }

        SsmpMessageBody ssmpMessage = (SsmpMessageBody) message.getServiceProvider();
        SsmpOptionsHeader options = ssmpMessage.getOptionsHeader(true);

        // Even with true passed to findOptions, a null result is possible and counts as failure.
        if (options == null)
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7DeliveryMessage", "getMessage")
                        .append("fail to get SSMP multipart !")
                        .flush();
            }
            return false;
        }

        //   server ID
        String serverId = deliver.getMmsRelayServerId();
        // A null or empty server id leaves the serverID option untouched.
        if (serverId != null && serverId.length() > 0)
        {
            options.setOption("serverID", deliver.getMmsRelayServerId());
        }

        return SendRequestEncoder.encodeRequest(message, deliver);
    }
}
