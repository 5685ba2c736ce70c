package com.zalrelia.assistant.router;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.message.SimpleMessage;

import java.io.PrintWriter;

/**
 * Router that passes every message of the source gateway to the destination gateway, and a copy
 * to the copy gateway when one is configured.
 */
public class DirectRouter extends RouterAssistant {

    public DirectRouter(String name) {
        super("assistant.router.direct", name);
    }

    protected DirectRouter(String prefix, String name) {
        super(prefix, name);
    }

    protected boolean accept(SimpleMessage message) {
        return true;
    }

    /**
     * Nothing is written until every gateway the message goes to is ready; false keeps it held.
     */
    protected boolean handle(SimpleMessage message) {
        if (!isReady(1) || (hasCopy(2) && !isReady(2))) {
            return false;
        }
        transmitCopy(2, message);
        transmit(1, message);
        return true;
    }

    /**
     * A message still held is given back to the source gateway.
     */
    protected void onUnhandled(SimpleMessage message) {
        QueuedGateway gw = owner != null ? owner.findGateway(getAddress(0)) : null;
        if (gw != null) {
            gw.enqueueReceive(message);
        }
    }

    public void dumpStatus(PrintWriter out) {
        dump("direct", out);
    }
}
