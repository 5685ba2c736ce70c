/*
 * Base of the assistant's worker threads. It binds a thread to its owning ConnectionAssistant and,
 * at startup, resolves the gateway that must be the owner's parent, so subclasses can use gateway
 * in their steps.
 */
package com.zalrelia.n.assistant;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.process.ControllableThread;

/**
 * ConnectionThread
 * base class of connection threads
 */
public class ConnectionThread extends ControllableThread {
    protected BaseGateway gateway;
    protected ConnectionAssistant owner;
    /**
     * ConnectionThread
     */
    public ConnectionThread(final ConnectionAssistant owner) {
        super();
        this.owner = owner;
    }
    /**
     * finalize implementation
     */
    @Override
    public void finalize() {
        super.finalize();
        this.gateway = null;
        this.owner = null;
    }
    /**
     * startup implementation
     * validate owner and get its gateway
     */
    @Override
    public final boolean startup() {
        // Startup fails without calling the base startup when the owner's parent is not a
        // BaseGateway, including when it is null.
        if (!(this.owner.getParent() instanceof BaseGateway)) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("ConnectionThread", getName(), "startup")
                    .begin("fail to get manager gateway !")
                    .flush();
            }
            return false;
        }
        this.gateway = (BaseGateway) this.owner.getParent();
        return super.startup();
    }
}
