package com.zalrelia.i.parlay.handler;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.http.MessageWrapper;

/**
 * Parlay response mapping methods for handler usage.
 */
public final class ParlayNotifyResultHandler {

    /**
     * Handle Parlay notification result.
     * @param message Destination message (must not be <code>null</code>).
     * @param response Source response (must not be <code>null</code>).
     * @return Operation sucess status.
     */
    public static boolean handleNotifyResult(SimpleMessage message, MessageWrapper response) {
        // get message body
        response.getPayload();
        // set status code and timestamp
        final HeaderBuilder hb = message.ensureScheduleInfo();
        // Every result gives status 0; no field of the body affects it.
        hb.setStatusCode(0);
        hb.setTimestamp(System.currentTimeMillis());
        return true;
    }

}
