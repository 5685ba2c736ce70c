/*
 * Parses a response's status text into a numeric code, then stores that code, the MM status text
 * and the current time on the message's schedule header; it always returns true.
 */
package com.zalrelia.mm7.codec;

import com.zalrelia.IntParser;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.m.mm7.ResponseStatus;

public final class ResponseStatusHandler
{
    public static boolean handleResponseStatus(SimpleMessage message, ResponseStatus status)
    {
        // Process schedule properties
        int code = IntParser.parseInt(status.getStatusText());
        // A parsed 1000 is stored as 0; every other value is stored unchanged.
        switch (code)
        {
            case 1000 :
                code = 0;
                break;
            default :
                break;
        }

        HeaderBuilder scheduleInfo = message.ensureScheduleInfo();
        scheduleInfo.setStatusCode(code);
        scheduleInfo.setStatusText(status.getMmStatus());
        scheduleInfo.setTimestamp(System.currentTimeMillis());

        return true;
    }
}
