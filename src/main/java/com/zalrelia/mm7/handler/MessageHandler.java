/*
 * Applies a response payload taken from the session to the message's schedule header.
 * handleResponse also copies the response's message id. The other three only cast the payload to
 * their own response type and pass it to ResponseStatusHandler, returning its result.
 */
package com.zalrelia.mm7.handler;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.mm7.codec.ResponseStatusHandler;
import com.zalrelia.m.mm7.DeliveryReportResponse;
import com.zalrelia.m.mm7.DeliverResponse;
import com.zalrelia.m.mm7.ReadReplyResponse;
import com.zalrelia.m.mm7.StatusResponse;
import com.zalrelia.j.session.IndexedSession;

public class MessageHandler
{
    public static boolean handleResponse(SimpleMessage message, IndexedSession session)
    {
        // A payload of any other type makes this cast throw ClassCastException, so the caller must
        // pick the handler that matches the payload.
        StatusResponse response = (StatusResponse) session.getPayload();

        HeaderBuilder scheduleInfo = message.ensureScheduleInfo();

        scheduleInfo.setMessageId(response.getMessageId());

        return ResponseStatusHandler.handleResponseStatus(message, response);
    }

    public static boolean handleInfo(SimpleMessage message, IndexedSession session)
    {
        DeliverResponse response = (DeliverResponse) session.getPayload();
        return ResponseStatusHandler.handleResponseStatus(message, response);
    }

    public static boolean handleGet(SimpleMessage message, IndexedSession session)
    {
        DeliveryReportResponse response = (DeliveryReportResponse) session.getPayload();
        return ResponseStatusHandler.handleResponseStatus(message, response);
    }

    public static boolean handleRecord(SimpleMessage message, IndexedSession session)
    {
        ReadReplyResponse response = (ReadReplyResponse) session.getPayload();
        return ResponseStatusHandler.handleResponseStatus(message, response);
    }
}
