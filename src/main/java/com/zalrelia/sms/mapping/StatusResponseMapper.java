/*
 * Records a send-SMS response in a SimpleMessage's schedule header. It sets result code 0, the
 * current time, and a transactor id that is the timing label when a report was requested and
 * otherwise the response's result field.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.soap.common.sms.SoapSendSmsResponse;
import com.zalrelia.http.MessageWrapper;

public final class StatusResponseMapper {

    public static boolean mapStatusResponse(SimpleMessage message, MessageWrapper wrapper) {
        SoapSendSmsResponse response = (SoapSendSmsResponse)wrapper.getPayload();
        HeaderBuilder header = message.ensureScheduleInfo();
        header.setResultCode(0);
        // For reported sends, the timing label may hold the receipt correlator set by
        // SendSmsResultMapper.
        header.setTransactorId(message.isReportNeeded() ? message.getTimingLabel() : response.result);
        header.setTransactorTime(System.currentTimeMillis());
        return true;
    }
}
