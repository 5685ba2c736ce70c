/*
 * Marks a SimpleMessage's schedule header with result code 0 and the current time, and always
 * returns true.
 */
package com.zalrelia.sms.mapping;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.http.MessageWrapper;

public final class ResponseStatusMapper {

    public static boolean mapStatus(SimpleMessage message, MessageWrapper wrapper) {
        wrapper.getPayload();
        HeaderBuilder header = message.ensureScheduleInfo();
        header.setResultCode(0);
        header.setTransactorTime(System.currentTimeMillis());
        return true;
    }
}
