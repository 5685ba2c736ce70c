/*
 * Device thread that, after its base step, asks the owning assistant for a newly created session
 * adapter and queues it in the assistant's sessions list. AccepterThread later takes adapters from
 * that same list with takeSession(true), oldest first.
 */
package com.zalrelia.n.assistant;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

/**
 * AcceptDeviceThread
 */
public final class AcceptDeviceThread extends DeviceThread {
    /**
     * AcceptDeviceThread
     */
    public AcceptDeviceThread(final ConnectionAssistant owner) {
        super(owner);
    }
    /**
     * postprocess
     */
    @Override
    protected final boolean postprocess() {
        try {
            if (owner.hasDevice()) {
                // With false, takeSession skips the queue and returns createSession() directly; a
                // null result is not queued.
                final Adapter newAdapter = owner.takeSession(false);
                if (newAdapter != null) {
                    owner.addSession(newAdapter);
                }
            }
            return super.postprocess();
        } catch (Exception exception) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("AcceptDeviceThread", getName(), "postprocess")
                    .appendException(exception, false)
                    .flush();
            }
            return false;
        }
    }
}
