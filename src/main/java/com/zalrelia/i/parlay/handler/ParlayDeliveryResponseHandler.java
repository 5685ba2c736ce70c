package com.zalrelia.i.parlay.handler;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.http.MessageWrapper;
import com.zalrelia.m.g.messaging.ResultMessage;

/**
 * Parlay response mapping methods for handler usage.
 */
public final class ParlayDeliveryResponseHandler {

    /**
     * Handle Parlay send-and-receipt response message.
     * @param message Destination message (must not be <code>null</code>).
     * @param wrapper Source response (must not be <code>null</code>).
     * @return Operation sucess status.
     */
    public static boolean handleDeliveryResponse(SimpleMessage message, MessageWrapper wrapper) {
        // get typed message
        final ResultMessage resp = (ResultMessage) wrapper.getPayload();
        // set status code
        final HeaderBuilder hb = message.ensureScheduleInfo();
        // Every response gives status 0. When a report is needed, the timing label, also sent as
        // the receipt value, becomes the message id and the body's result is not read. Otherwise
        // the body must be non-null.
        hb.setStatusCode(0);
        // use timing label as message identifier when a report is needed
        hb.setMessageId(message.isReportNeeded() ? message.getTimingLabel() : resp.result);
        hb.setTimestamp(System.currentTimeMillis());
        return true;
    }

}
