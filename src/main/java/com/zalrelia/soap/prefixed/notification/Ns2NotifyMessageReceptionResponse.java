/*
 * Passes prefix ns2 and name notifyMessageReceptionResponse to NotifyMessageReceptionResponse,
 * adding nothing else.
 */
package com.zalrelia.soap.prefixed.notification;

public final class Ns2NotifyMessageReceptionResponse
        extends com.zalrelia.m.g.messaging.NotifyMessageReceptionResponse {

    public Ns2NotifyMessageReceptionResponse() {
        super("ns2", "notifyMessageReceptionResponse");
    }

}
