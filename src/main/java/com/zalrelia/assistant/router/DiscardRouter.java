/*
 * Takes every message offered and handles it only by calling releaseServiceProvider and reporting
 * success, so no message is passed on; its status is dumped under the label "discard".
 */
package com.zalrelia.assistant.router;

import com.zalrelia.message.SimpleMessage;

import java.io.PrintWriter;

/**
 * Router that takes the messages of the source gateway and drops them.
 */
public final class DiscardRouter extends RouterAssistant {

    public DiscardRouter(String name) {
        super("assistant.router.discard", name);
    }

    protected boolean accept(SimpleMessage message) {
        return true;
    }

    protected boolean handle(SimpleMessage message) {
        message.releaseServiceProvider();
        return true;
    }

    /**
     * Left empty, because handle always returns true here.
     */
    protected void onUnhandled(SimpleMessage message) {
    }

    public void dumpStatus(PrintWriter out) {
        dump("discard", out);
    }
}
