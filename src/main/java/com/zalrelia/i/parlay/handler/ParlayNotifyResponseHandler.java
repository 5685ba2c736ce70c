package com.zalrelia.i.parlay.handler;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.http.MessageWrapper;

/**
 * Parlay response mapping methods for handler usage.
 */
public final class ParlayNotifyResponseHandler {

    /**
     * Handle Parlay notify response message.
     * @param message Destination message (must not be <code>null</code>).
     * @param wrapper Source response (must not be <code>null</code>).
     * @return Operation sucess status.
     */
    public static boolean handleNotifyResponse(SimpleMessage message, MessageWrapper wrapper) {
        // get message body
        wrapper.getPayload();
        // set status code and timestamp
        final HeaderBuilder hb = message.ensureScheduleInfo();
        // Every response gives status 0; no field of the body affects it.
        hb.setStatusCode(0);
        hb.setTimestamp(System.currentTimeMillis());
        return true;
    }

}
