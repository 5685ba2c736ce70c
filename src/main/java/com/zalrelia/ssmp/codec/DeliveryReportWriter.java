/*
 * Fills the message's schedule header from a ResponseMessage with the current time, sequence,
 * message id, error status and its text from ErrorText.describe. writeReport always returns true,
 * so callers cannot detect failure through its result.
 */
package com.zalrelia.ssmp.codec;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.ssmp.ResponseMessage;
import com.zalrelia.packet.ssmp.ErrorText;

/**
 * Helper class for delivery report writing
 */
public final class DeliveryReportWriter {

    public static boolean writeReport(SimpleMessage msg, ResponseMessage pkg) {
        HeaderBuilder header = msg.ensureScheduleInfo();
        header.setTimestamp(System.currentTimeMillis());
        header.setSequence(pkg.sequence);
        header.setMessageId(pkg.messageId);
        header.setStatus(pkg.error);
        header.setStatusText(ErrorText.describe(pkg.error));
        return true;
    }
}
