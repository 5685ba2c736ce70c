package com.zalrelia.ssmp.codec;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.pdu.DeliveryReport;
import com.zalrelia.packet.pdu.ErrorText;

/**
 * Helper for delivery report encoding
 */
public final class DeliveryReportEncoder {

    /**
     * Stamps the report header with the current time, both addresses in source-then-destination
     * order, and the error code with its text. Always returns true.
     */
    public static boolean encodeReport(SimpleMessage msg, DeliveryReport pkg) {
        HeaderBuilder header = msg.getHeader();
        header.setTimestamp(System.currentTimeMillis());
        header.addValue(pkg.sourceAddress);
        header.addValue(pkg.destinationAddress);
        header.setErrorCode(pkg.errorCode);
        header.setErrorText(ErrorText.describe(pkg.errorCode));
        return true;
    }
}
