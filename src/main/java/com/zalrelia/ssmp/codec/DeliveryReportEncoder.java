package com.zalrelia.ssmp.codec;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.ssmp.ResponseMessage;
import com.zalrelia.packet.ssmp.ErrorText;

/**
 * Helper for delivery report encoding
 */
public final class DeliveryReportEncoder {

    /**
     * Stamps the report header with the current time, the sequence, the message id and the status
     * with its text. Always returns true.
     */
    public static boolean encodeReport(SimpleMessage msg, ResponseMessage pkg) {
        HeaderBuilder header = msg.ensureScheduleInfo();
        header.setTimestamp(System.currentTimeMillis());
        header.setSequence(pkg.sequence);
        header.setMessageId(pkg.messageId);
        header.setStatus(pkg.error);
        header.setStatusText(ErrorText.describe(pkg.error));
        return true;
    }
}
