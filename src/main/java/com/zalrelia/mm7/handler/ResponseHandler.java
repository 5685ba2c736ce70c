/*
 * Redefines handleResponse with its own status mapping and always returns true. Because the method
 * is static, it hides the one in MessageHandler, so which one runs depends on the class named at
 * the call site.
 */
package com.zalrelia.mm7.handler;

import com.zalrelia.IntParser;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.m.mm7.StatusResponse;
import com.zalrelia.j.session.IndexedSession;

public final class ResponseHandler extends MessageHandler
{
    public static boolean handleResponse(SimpleMessage message, IndexedSession session)
    {
        StatusResponse response = (StatusResponse) session.getPayload();

        HeaderBuilder scheduleInfo = message.ensureScheduleInfo();

        scheduleInfo.setMessageId(response.getMessageId());
        int code = IntParser.parseInt(response.getStatusText());
        // Unlike ResponseStatusHandler, which stores 1000 as 0, this stores 100 as 0; other codes
        // pass through unchanged.
        switch (code)
        {
            case 100 :
                code = 0;
                break;
            default :
                break;
        }
        scheduleInfo = message.ensureScheduleInfo();
        scheduleInfo.setStatusCode(code);

        scheduleInfo.setStatusText(response.getMmStatus());
        scheduleInfo.setTimestamp(System.currentTimeMillis());

        return true;
    }
}
