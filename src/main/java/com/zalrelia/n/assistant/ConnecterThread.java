/*
 * Connecter loop step. It rotates to the next session definition of the owning SessionConnecter
 * and does nothing when that type's active sessions have reached their limit. Otherwise it opens a
 * new outgoing session of that type through the gateway. A started session joins the gateway; one
 * that fails to start goes to the gateway's closer.
 */
package com.zalrelia.n.assistant;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.session.ConnectableSession;

/**
 * ConnecterThread
 */
public final class ConnecterThread extends SessionThread {
    /**
     * ConnecterThread
     */
    public ConnecterThread(final SessionConnecter connecter) {
        super(connecter);
    }
    /**
     * process
     */
    @Override
    protected final boolean process() {
        try {
            final SessionConnecter connecter = (SessionConnecter) this.owner;
            // advance wraps to 0 past the last definition. With no definitions it yields 0,
            // prepareSession then returns true, and the step does nothing.
            final int index = advance();
            if (connecter.prepareSession(index)) {
                return true;
            }
            final String type = connecter.getSessionType(index);
            if ((type == null) || (type.length() <= 0)) {
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("ConnecterThread", getName(), "process")
                        .begin("fail to get session type !")
                        .flush();
                }
                return false;
            }
            // Unlike AccepterThread, no queued adapter is needed because the connecter builds the
            // session itself. A null result only logs a failure before the base step still runs.
            final ConnectableSession session = connecter.connect(this.gateway, type);
            if (session == null) {
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("ConnecterThread", getName(), "process")
                        .begin()
                        .append("fail to connect session(")
                        .append(type)
                        .append(") !")
                        .flush();
                }
            } else if (!session.start()) {
                this.gateway.attachToCloser(session);
                if (DebugFlags.isEnabled(-9222809086901354496L)) {
                    SimpleLog.newBuffer("ConnecterThread", getName(), "process")
                        .begin()
                        .append("fail to startup session(")
                        .append(type)
                        .append(") !")
                        .flush();
                }
            } else {
                this.gateway.addSession(session);
                if (DebugFlags.isEnabled(1153484454560268288L)) {
                    SimpleLog.newBuffer("ConnecterThread", getName(), "process")
                        .begin()
                        .append("session(")
                        .append(type)
                        .append(") was connected !")
                        .flush();
                }
            }
            return super.process();
        } catch (Exception exception) {
            // Any exception, including a failed cast of the owner, is logged and reported as
            // false.
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("ConnecterThread", getName(), "process")
                    .appendException(exception, false)
                    .flush();
            }
            return false;
        }
    }
}
