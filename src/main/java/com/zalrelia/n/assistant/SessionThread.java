package com.zalrelia.n.assistant;

/**
 * SessionThread
 * base class of session threads
 */
public class SessionThread extends ConnectionThread {
    /**
     * Starts at 0, so the first advance() gives 1, or 0 when there are fewer than two definitions.
     */
    private int index;
    /**
     * SessionThread
     */
    public SessionThread(final ConnectionAssistant owner) {
        super(owner);
    }
    /**
     * advance
     * advance session index to next
     * @return advanced session index
     */
    protected final int advance() {
        this.index = this.owner.nextSessionIndex(this.index);
        return this.index;
    }
    /**
     * preprocess
     */
    @Override
    protected final boolean preprocess() {
        // set max flux if it has device
        this.setMaxFlux(this.owner.hasDevice() ?
            this.owner.getMaxFlux() : 0);
        return super.preprocess();
    }
}
