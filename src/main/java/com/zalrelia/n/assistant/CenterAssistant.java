package com.zalrelia.n.assistant;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.center.MultiCenter;

/**
 * CenterAssistant
 * base class of assistants owned by a center
 */
public abstract class CenterAssistant extends Assistant {
    /**
     * CenterAssistant
     * @param name
     * @param type
     */
    public CenterAssistant(final String name, final String type) {
        super(name, type);
    }
    /**
     * initialize implementation
     * verify owner
     */
    @Override
    protected boolean initialize() {
        // validate owner
        if (!(this.getParent() instanceof MultiCenter)) {
            if (DebugFlags.isEnabled(-9222809086901354496L)) {
                SimpleLog.newBuffer("CenterAssistant", getInstanceName(), "prepared")
                    .begin("invalid owner of assistant !")
                    .flush();
            }
            // A null parent also fails the instanceof test, so super.initialize() runs only under
            // a MultiCenter.
            return false;
        }
        return super.initialize();
    }
    /**
     * releaseResources implementation
     */
    @Override
    protected void releaseResources() {
        // Adds nothing to the base release.
        super.releaseResources();
    }
}
