package com.zalrelia.ssmp.codec;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.pdu.DeliveryReport;
import com.zalrelia.packet.pdu.ErrorText;

/**
 * Helper class for delivery report writing
 */
public final class DeliveryReportWriter {

    public static boolean writeReport(SimpleMessage msg, DeliveryReport pkg) {
        HeaderBuilder header = msg.getHeader();
        header.setTimestamp(System.currentTimeMillis());
        header.addValue(pkg.sourceAddress);
        header.addValue(pkg.destinationAddress);
        header.setErrorCode(pkg.errorCode);
        header.setErrorText(ErrorText.describe(pkg.errorCode));
        return true;
    }
}
