package com.zalrelia.mm7.codec;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartHeader;
import com.zalrelia.m.mm7.DeliveryReport;

public final class ReportMessageHandler
{
    /**
     * Shared by delivery-report and read-reply messages. Marks the message as a delivery report and
     * copies the transaction id, status and text. These are written before the SSMP check, so they
     * stay set even when that check returns false.
     */
    public static boolean handleReport(SimpleMessage message, DeliveryReport report)
    {
        // Process packet descriptor properties
        message.setDeliveryReport(true);

        // Process report info properties
        HeaderBuilder scheduleInfo = message.ensureScheduleInfo();
        scheduleInfo.setMessageId(report.getMessageId());

        DeliveryInfo delivery = message.ensureDelivery();
        delivery.setStatus(report.getMmStatus());
        delivery.setStatusText(report.getStatusText());
        delivery.setTimestamp(System.currentTimeMillis());

        // Process SSMP multipart properties
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7ReportMessage", "getMessage")
                        .append("fail to get SSMP message body !")
                        .flush();
            }
            return false;
        }

        SsmpMessageBody ssmpMessage = (SsmpMessageBody) message.getServiceProvider();
        SsmpMultipartHeader multipart = (SsmpMultipartHeader) ssmpMessage.getMultipartHeader();

        long timestamp = report.getTimeStamp();
        //   only copy a present timestamp
        if (timestamp > 0)
        {
            multipart.setGenerateDate(timestamp);
        }

        // Process object properties
        if (!ObjectMessageHandler.handleObjectMessage(message, report))
        {
            return false;
        }

        return true;
    }
}
