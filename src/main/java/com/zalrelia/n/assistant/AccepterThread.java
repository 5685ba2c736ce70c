/*
 * Accepter loop step. It rotates to the next session definition, looks for one with a limit above
 * zero, and skips the round when that type's active count has reached its limit. Otherwise it
 * takes a queued adapter from the owning SimpleAccepter, turns it into a session of that type and
 * hands it to the gateway. Adapters come from a device thread such as AcceptDeviceThread; if none
 * is queued, the step ends early.
 */
package com.zalrelia.n.assistant;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.session.ConnectableSession;

/**
 * AccepterThread
 */
public final class AccepterThread extends SessionThread {
    /**
     * AccepterThread
     */
    public AccepterThread(final SimpleAccepter accepter) {
        super(accepter);
    }
    /**
     * process
     */
    @Override
    protected final boolean process() {
        try {
            final SimpleAccepter accepter = (SimpleAccepter) this.owner;
            int index = advance();
            // Scans forward from the advanced index, wrapping, for the first definition with a
            // limit above zero. For example, with limits {2,0,0} and index 1 it checks 1, then 2,
            // then 0, and returns 0; it returns -1 if no limit is positive.
            index = accepter.findAvailableSession(index);
            // prepareSession refreshes the definition's active count and returns true when the
            // limit is reached, so nothing is accepted this round.
            if ((index < 0) || accepter.prepareSession(index)) {
                return true;
            }
            final String type = accepter.getSessionType(index);
            if ((type == null) || (type.length() <= 0)) {
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("AccepterThread", getName(), "process")
                        .begin("fail to get session type !")
                        .flush();
                }
                return false;
            }
            // The adapter has now left the assistant's queue, so this method owns it and must
            // close it if no session is built.
            final Adapter adapter = owner.takeSession(true);
            if (adapter == null) {
                return true;
            }
            final ConnectableSession session = accepter.acceptSession(this.gateway, type, adapter);
            if (session == null) {
                try {
                    adapter.close();
                } catch (Exception exception) {
                    if (DebugFlags.isEnabled(-9222809086901354496L)) {
                        SimpleLog.newBuffer("AccepterThread", getName(), "process")
                            .appendException(exception, false)
                            .flush();
                    }
                }
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("AccepterThread", getName(), "process")
                        .begin()
                        .append("fail to create session(")
                        .append(type)
                        .append(") !")
                        .flush();
                }
            } else if (!session.start()) {
                // A session that was created but failed to start goes to the gateway's closer
                // rather than being dropped.
                this.gateway.attachToCloser(session);
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("AccepterThread", getName(), "process")
                        .begin()
                        .append("fail to startup session(")
                        .append(type)
                        .append(") !")
                        .flush();
                }
            } else {
                this.gateway.addSession(session);
                if (DebugFlags.isEnabled(1153484454560268288L)) {
                    SimpleLog.newBuffer("AccepterThread", getName(), "process")
                        .begin()
                        .append("session(")
                        .append(type)
                        .append(") was accepted !")
                        .flush();
                }
            }
            return super.process();
        } catch (Exception exception) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("AccepterThread", getName(), "process")
                    .appendException(exception, false)
                    .flush();
            }
            return false;
        }
    }
}
