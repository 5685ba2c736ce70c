package com.zalrelia.mm7.codec;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.m.mm7.DeliveryReportRequest;
import com.zalrelia.address.ChinaCountryCode;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.j.session.BaseSession;

public final class DeliveryReportMessageHandler
{
    /**
     * Builds an outgoing delivery-report message from the session's DeliveryReportRequest:
     * recipients, gateway name, the serverID option, then report fields through
     * ReportMessageHandler. Returns false when the body is not SSMP, when options are null, or
     * when the report handler fails.
     */
    public static boolean handleDeliveryReport(SimpleMessage message, BaseSession session)
    {
        // Process packet descriptor properties
        //   originating request name
        PacketDescriptor timing = message.ensureTiming();
        timing.setCommand("DeliveryReportReq");

        // Process envelope
        DeliveryReportRequest deliveryReport = (DeliveryReportRequest) session.getPayload();

        // Process destination peers
        if (message.getDestinationPeerCount() > 0)
        {
            message.clearDestinationPeers();
        }
        // Existing destination peers were cleared above. Null recipients are skipped, so fewer
        // peers than getRecipientCount may be added.
        for (int i = 0; i < deliveryReport.getRecipientCount(); i++ )
        {
            PeerAddress peer = deliveryReport.getRecipient(i);
            if (peer != null)
            {
                message.addDestinationPeer(peer);

                // Strip the country code from the address
                peer.setAddress(ChinaCountryCode.stripCountryCode(peer.getAddress()));
                // Stripped in two passes: first the form without a plus, then the form with one.
                peer.setAddress(ChinaCountryCode.stripPlusCountryCode(peer.getAddress()));
            }
        }

        // Process gateway name
        message.setSourceGatewayName(deliveryReport.getVaspId());

        // Process SSMP options properties
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7DeliveryReportMessage", "getMessage")
                        .append("fail to get SSMP message body !")
                        .flush();
            }
            return false;
        }

        SsmpMessageBody ssmpMessage = (SsmpMessageBody) message.getServiceProvider();
        SsmpOptionsHeader options = ssmpMessage.getOptionsHeader(true);

        if (options == null)
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7DeliveryReportMessage", "getMessage")
                        .append("fail to get SSMP multipart !")
                        .flush();
            }
            return false;
        }

        //   server ID
        String serverId = deliveryReport.getRelayServerId();
        // The serverID option is set only for a non-empty id; otherwise it is left as it was.
        if (serverId != null && serverId.length() > 0)
        {
            options.setOption("serverID", deliveryReport.getRelayServerId());
        }

        if (!ReportMessageHandler.handleReport(message, deliveryReport))
        {
            return false;
        }

        return true;
    }
}
