package com.zalrelia.mm7.codec;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartHeader;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.m.mm7.DeliveryReportRequest;
import com.zalrelia.m.mm7.StatusCodes;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.j.session.BaseSession;

public final class DeliveryReportRequestHandler
{
    /**
     * Fills the session's DeliveryReportRequest from an incoming message so it can be sent as a
     * delivery-report request. Returns false when the service provider is not an SSMP body or when
     * the object request handler fails.
     */
    public static boolean handleDeliveryReportRequest(SimpleMessage message, BaseSession session)
    {
        // Process packet descriptor properties
        //   originating request name
        HeaderBuilder scheduleInfo = message.ensureScheduleInfo();
        scheduleInfo.setCommand("DeliveryReportReq");

        //   originating request value
        session.setSystemType(message.ensureTiming().getMessageId());

        // Process report body
        DeliveryReportRequest report = (DeliveryReportRequest) session.getPayload();

        // Process SSMP options properties
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7DeliveryReportRequest", "getRequest")
                        .append("fail to get SSMP message body !")
                        .flush();
            }
            return false;
        }

        SsmpMessageBody ssmpMessage = (SsmpMessageBody) message.getServiceProvider();
        SsmpOptionsHeader options = ssmpMessage.getOptionsHeader(false);

        // findOptions(false) may return null. In that case the server id stays unset and
        // processing continues.
        if (options != null)
        {
            //   getting the serverID option
            String serverId = options.getOption("serverID");
            // Only a non-empty serverID option is copied to the report.
            if (serverId != null && serverId.length() > 0)
            {
                options.removeOption("serviceID");
                report.setRelayServerId(serverId);
            }
        }

        // Process source id
        report.setVaspId(message.getSourcePeerId());
        // Process destination peers
        for (int i = 0; i < message.getDestinationPeerCount(); i++)
        {
            PeerAddress peer = message.getDestinationPeer(i);
            if (peer != null)
            {
                report.addRecipient(peer);

                // Add the "+86" prefix
                String destination = peer.getAddress();
                // Adds the prefix unless it is already present, so "1234" becomes "+861234". A
                // null address stays null.
                if (destination != null && !destination.startsWith("+86"))
                {
                    destination = "+86" + destination;
                }

                peer.setAddress(destination);
            }
        }

        // Process transaction id
        scheduleInfo = message.ensureScheduleInfo();
        // For report-only messages the transaction id comes from the schedule info; for all others
        // it is the timing label.
        if (message.isReportOnly())
        {
            report.setMessageId(scheduleInfo.getMessageId());
        }
        else
        {
            report.setMessageId(message.getTimingLabel());
        }

        // Process delivery report
        DeliveryInfo delivery = message.ensureDelivery();
        String deliveryStatus = delivery.getResultStatus();
        report.setStatusText(deliveryStatus);

        String reportText = delivery.getStatus();
        // MMStatus is the delivery status, as ReportMessageHandler takes it in; without one the
        // mapper derives it from the status text.
        if (reportText == null || reportText.length() <= 0)
        {
            reportText = StatusCodes.describeStatus(deliveryStatus);
        }
        report.setMmStatus(reportText);

        // Process SSMP multipart properties
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7ReportRequest", "getRequest")
                        .append("fail to get SSMP message body !")
                        .flush();
            }
            return false;
        }

        ssmpMessage = (SsmpMessageBody) message.getServiceProvider();
        SsmpMultipartHeader multipart = (SsmpMultipartHeader) ssmpMessage.getMultipartHeader();

        long timestamp = multipart.getGenerateDate();
        //   providing default value
        if (timestamp <= 0)
        {
            timestamp = System.currentTimeMillis();
        }
        report.setTimeStamp(timestamp);

        if (!ObjectRequestHandler.handleObjectRequest(message, report))
        {
            return false;
        }

        return true;
    }
}
