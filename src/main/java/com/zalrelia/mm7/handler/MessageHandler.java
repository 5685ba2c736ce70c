package com.zalrelia.mm7.handler;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.mm7.codec.ResponseStatusHandler;
import com.zalrelia.mm7.body.GetResponse;
import com.zalrelia.mm7.body.InfoResponse;
import com.zalrelia.mm7.body.RecordResponse;
import com.zalrelia.mm7.body.StatusResponse;
import com.zalrelia.j.session.IndexedSession;

/**
 * Each entry point casts the session payload to the expected response type and passes it to
 * ResponseStatusHandler. A payload of another type throws ClassCastException.
 */
public class MessageHandler
{
    /**
     * Unlike the other entry points, this also copies the transaction id into the schedule info
     * before the status is recorded.
     */
    public static boolean handleResponse(SimpleMessage message, IndexedSession session)
    {
        StatusResponse response = (StatusResponse) session.getPayload();

        HeaderBuilder scheduleInfo = message.ensureScheduleInfo();

        scheduleInfo.setTransactionId(response.getTransactionId());

        return ResponseStatusHandler.handleResponseStatus(message, response);
    }

    public static boolean handleInfo(SimpleMessage message, IndexedSession session)
    {
        InfoResponse response = (InfoResponse) session.getPayload();
        return ResponseStatusHandler.handleResponseStatus(message, response);
    }

    public static boolean handleGet(SimpleMessage message, IndexedSession session)
    {
        GetResponse response = (GetResponse) session.getPayload();
        return ResponseStatusHandler.handleResponseStatus(message, response);
    }

    public static boolean handleRecord(SimpleMessage message, IndexedSession session)
    {
        RecordResponse response = (RecordResponse) session.getPayload();
        return ResponseStatusHandler.handleResponseStatus(message, response);
    }
}
