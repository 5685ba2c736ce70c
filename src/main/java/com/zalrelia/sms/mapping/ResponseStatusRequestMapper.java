package com.zalrelia.sms.mapping;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.http.MessageWrapper;

public final class ResponseStatusRequestMapper {

    /**
     * Marks the header with status code 0 and the current time; always returns true.
     */
    public static boolean mapStatusRequest(SimpleMessage message, MessageWrapper wrapper) {
        wrapper.getRecord();
        SimpleMessage msg = (SimpleMessage)message;
        HeaderBuilder header = msg.getHeader();
        header.setStatusCode(0);
        header.setTime(System.currentTimeMillis());
        return true;
    }
}
