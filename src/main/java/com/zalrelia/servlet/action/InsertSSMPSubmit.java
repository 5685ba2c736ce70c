package com.zalrelia.servlet.action;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.message.SimpleMessage;

/**
 * Puts a short message into a table gateway as if the service provider had written it to its
 * submit table (the message of SmsSubmit): the gateway takes it as received.
 */
public class InsertSSMPSubmit extends SmsSubmit
{
    public static final String className = new InsertSSMPSubmit().getClass().getName();

    protected final void enqueue(QueuedGateway gateway, SimpleMessage message)
    {
        gateway.enqueueReceive(message);
    }
}
